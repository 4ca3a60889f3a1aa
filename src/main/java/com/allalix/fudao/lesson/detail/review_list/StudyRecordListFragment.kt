/*
 * Shows a paged list of study history lessons in a RecyclerView, with a presenter doing the
 * loading. Load-more, pull-to-refresh and the empty page's retry action all call into the
 * presenter. The fragment subscribes to two RxBus events: homework refreshes trigger a load once
 * the first page has been requested, and download progress updates single rows only while the
 * fragment is resumed.
 */
package com.allalix.fudao.lesson.detail.review_list

import android.graphics.Rect
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.base.RefreshDelegate
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.homework.list.StudyRecordListContract
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.detail.adapter.NewDownloadHelper
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.fudaoutil.extensions.resource.viewDpIntToPx
import com.allalix.fudaoutil.util.disposeBy
import com.allalix.fudaoview.weight.ContentSwipeRefreshLayout
import com.allalix.fudaoview.weight.SimpleDefaultView
import com.allalix.fudaoview.weight.emptyError.EmptyErrorPageBuilder
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.event.HomeworkRefreshEvent

class StudyRecordListFragment : BaseFragment(), StudyRecordListContract.View {

    /**
     * Holds the same adapter instance as the adapter property, because both are set from one
     * StudyRecordListAdapter in onViewCreated.
     */
    override lateinit var dataListDelegate: BaseQuickAdapter<StudentHistoryLessonNew, *>

    override lateinit var adapter: BaseQuickAdapter<StudentHistoryLessonNew, *>
    override lateinit var presenter: StudyRecordListContract.Presenter
    var subject: Int = 0

    override lateinit var recyclerView: RecyclerView
    override lateinit var refreshDelegate: RefreshDelegate
    /**
     * Built lazily on first access, so requireContext() is only called once the fragment is
     * attached.
     */
    override val defaultViewDelegate: SimpleDefaultView by lazy {
        EmptyErrorPageBuilder(requireContext())
            .setEmptyView(View.inflate(requireContext(), R.layout.record_empty_page, null))
            .setRetryAction {
                presenter.loadMore()
            }
            .build()
    }

    /**
     * 去首页
     */
    fun gotoFirst() {
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Returns the numeric subject field unchanged, despite the property's name.
     */
    override val subjectString: Int
        get() {

            return this.subject
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_study_record_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)

        val refreshLay = view.findViewById<ContentSwipeRefreshLayout>(R.id.refreshLayout)
        // The presenter is created before any listener that calls it is registered, so those calls
        // never reach an uninitialized lateinit.
        presenter = StudyRecordListPresenter(this)
        dataListDelegate = StudyRecordListAdapter(compositeDisposable())
        val lay = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(lay)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                // Gives every item a 15 dp bottom gap, converted to pixels for the view's density.
                outRect.bottom = recyclerView.viewDpIntToPx(15).toInt()
            }
        })
        adapter = dataListDelegate

        adapter.bindToRecyclerView(recyclerView)

        dataListDelegate.setOnLoadMoreListener({ presenter.loadMore() }, recyclerView)
        this.refreshDelegate = RefreshWrapper(refreshLay)

        refreshLay.setOnRefreshListener({
            presenter.refreshData()
        })

        // isInit becomes true only after the first page is requested, so refreshHomeworkData does
        // nothing before this point.
        presenter.loadFirstPage()
        isInit = true
        RxBus.registerEvent(HomeworkRefreshEvent::class.java).subscribe {
            refreshHomeworkData()
        }.disposeBy(this)
        RxBus.registerEvent(DownloadEvent::class.java).subscribe {
            // Progress events that arrive while the fragment is paused are dropped rather than
            // queued.
            if (needRefresh) {  //判断是否位于当前tab，位于的话刷新一次数据
                // Posting to the view runs the update on the UI thread, even when the event
                // arrives on another thread.
                recyclerView.post(object : Runnable {
                    override fun run() {
                        val p = it.key
                        // The progress is stored by download key, and the key is then mapped to
                        // the row index in the outer list.
                        NewDownloadHelper.savePosition(p, it.progress)
                        val index = NewDownloadHelper.getOuterIndex(p)
                        // The "progress" payload lets the adapter rebind only the progress part of
                        // the row instead of the whole item.
                        adapter.notifyItemChanged(index, "progress")
                    }
                })
            }
        }.disposeBy(this)
    }

    var isInit = false
    fun refreshHomeworkData() {
        if (isInit) {
            presenter.loadMore()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * This flag is true only between onResume and onPause and gates the handling of DownloadEvent.
     */
    var needRefresh = false

    override fun onPause() {
        super.onPause()
        needRefresh = false
    }

    override fun onResume() {
        super.onResume()
        needRefresh = true
    }
}
