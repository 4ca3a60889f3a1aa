/*
 * Shows a paged list of past lessons under a header that holds a time filter, a subject filter and
 * a total lesson count. onActivityCreated wires the refresh layout, the list and its adapter, then
 * creates the presenter and starts the first load; the contract's View methods below take the
 * presenter's results. Picker choices go to the presenter as filter values. On devices other than
 * the parent phone, playback taps download, cancel or open the replay, and RxBus download and
 * delete events are passed on to the adapter while the fragment's lifecycle lasts.
 */
package com.allalix.fudao.historylesson

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.base.RefreshDelegate
import com.allalix.fudao.bussiness.pickers.SubjectPicker
import com.allalix.fudao.bussiness.pickers.TimePicker
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.download.NetEnableActivity
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.fudaoTab.lessons4parent.ParentHistoryLessonsAdapter
import com.allalix.fudao.lesson.fudaoTab.mylessons.StudentHistoryLessonsAdapter
import com.allalix.fudao.offlinelesson.DeleteEvent
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoutil.util.bindLifecycle
import com.allalix.fudaoview.weight.ContentSwipeRefreshLayout
import com.allalix.fudaoview.weight.SimpleDefaultView
import com.allalix.fudaoview.weight.emptyError.EmptyErrorPageBuilder
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

class HistoryLessonFragment : BaseFragment(), HistoryLessonsContract.View {

    /**
     * Both values are resolved from the Kodein container when the fragment object is constructed.
     */
    private val userInfoCache: UserInfoCache = kodeinConfig.direct.instance()
    private val appInfo: AppInfo = kodeinConfig.direct.instance()

    /**
     * Reads the lazy value, so the empty/error page is only built the first time the base class
     * asks for it.
     */
    override val defaultViewDelegate: SimpleDefaultView
        get() {
            return defaultViewDelegateLazy.value
        }

    /**
     * Built on first use of timePicker. Its callback shows the chosen label in the header and
     * passes the result string to the presenter as the filter keyword.
     */
    private val timePickerLazy: Lazy<TimePicker> = lazy {
        TimePicker(this.requireContext(), requireActivity().window.decorView.findViewById(android.R.id.content), { showStr, resultStr ->
            view!!.findViewById<TextView>(R.id.timePickTv).text = showStr
            presenter.setFilterKeyword(resultStr)
        }).apply {
            setOnDismissListener {
                // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
                // set to its minimum size first. Dismissing the picker restores the collapsed
                // arrow.
                ContextCompat.getDrawable(this.context, R.drawable.tutor_icon_shouqi)?.let {
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    this@HistoryLessonFragment.view!!.findViewById<TextView>(R.id.timePickTv).setCompoundDrawables(null, null, it, null)
                }
            }
        }

    }

    /**
     * Same pattern as the time picker, but the result string becomes the presenter's filter type.
     */
    private val subjectPickerLazy: Lazy<SubjectPicker> = lazy {
        SubjectPicker(this.requireContext(), requireActivity().window.decorView.findViewById(android.R.id.content), { showStr, resultStr ->
            view!!.findViewById<TextView>(R.id.subjectPickTv).text = showStr
            presenter.setFilterType(resultStr)
        }).apply {
            setOnDismissListener {
                ContextCompat.getDrawable(this.context, R.drawable.tutor_icon_shouqi)?.let {
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    this@HistoryLessonFragment.view!!.findViewById<TextView>(R.id.subjectPickTv).setCompoundDrawables(null, null, it, null)

                }
            }
        }

    }

    /**
     * Retrying from the empty or error page reloads the first page of lessons.
     */
    private val defaultViewDelegateLazy: Lazy<SimpleDefaultView> = lazy {
        EmptyErrorPageBuilder(requireContext())
                .setEmptyHint("暂无历史课程")
                .setEmptyImageResource(R.drawable.progress_img_gh)
                .setRetryAction { presenter.loadLessons() }
                .build()
    }

    private val timePicker: TimePicker
        get() {
            return timePickerLazy.value
        }

    private val subjectPicker: SubjectPicker
        get() {
            return subjectPickerLazy.value
        }


    /**
     * Stays true until the header has been put into the adapter; showNewData clears it.
     */
    private var headerPending: Boolean = true

    private lateinit var header: View
    private lateinit var totalLessonCountTv: TextView

    override lateinit var presenter: HistoryLessonsContract.Presenter

    override lateinit var recyclerView: RecyclerView

    override lateinit var refreshDelegate: RefreshDelegate

    override lateinit var dataListDelegate: BaseQuickAdapter<StudentHistoryLessonNew, *>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history_lessons, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the fragment resumes, not only on the first load.
        presenter.refreshHomeworkStatus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Inflated without a parent, so the header is detached until showNewData adds it to the
        // adapter.
        header = layoutInflater.inflate(R.layout.layout_history_lessons_head, null)

        // Shows the expanded arrow, then calls dismiss on the picker; the first tap is also what
        // creates the picker through its lazy delegate.
        header.findViewById<View>(R.id.timePickTv).setOnClick {
            ContextCompat.getDrawable(this.requireContext(), R.drawable.tutor_icon_zhankai)?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                view!!.findViewById<TextView>(R.id.timePickTv).setCompoundDrawables(null, null, it, null)

            }
            timePicker.dismiss()
        }

        totalLessonCountTv = header.findViewById<View>(R.id.totalLessonCountTv) as TextView

        header.findViewById<View>(R.id.subjectPickTv).setOnClick {
            ContextCompat.getDrawable(this.requireContext(), R.drawable.tutor_icon_zhankai)?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                view!!.findViewById<TextView>(R.id.subjectPickTv).setCompoundDrawables(null, null, it, null)

            }
            subjectPicker.dismiss()
        }


        // Pull-to-refresh reloads from the first page. The wrapper becomes refreshDelegate for the
        // base class.
        view!!.findViewById<ContentSwipeRefreshLayout>(R.id.refreshLayout).let {
            it.setOnRefreshListener { presenter.loadLessons() }
            refreshDelegate = RefreshWrapper(it)
        }

        recyclerView = view!!.findViewById<RecyclerView>(R.id.historyListView).apply {
            layoutManager = LinearLayoutManager(this.context)
            addItemDecoration((DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)).apply {
                ContextCompat.getDrawable(this@HistoryLessonFragment.requireContext(), R.drawable.recyclerview_divider_2)?.let {
                    setDrawable(it)
                }
            })
            isNestedScrollingEnabled = true//允许滚动
        }

        // Parent phones get ParentHistoryLessonsAdapter with no child-click handling; every other
        // device type gets the student adapter with playback actions.
        dataListDelegate = if (appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
            ParentHistoryLessonsAdapter()
        } else {
            StudentHistoryLessonsAdapter().apply {
                onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, v, position ->
                    val id = v.id
                    when (id) {
                        R.id.playbackRl //回放课
                        -> {
                            with(getItem(position)!!) {
                                // Lessons without a ready playback only get a toast. For ready
                                // ones the state picks the action: 1, 3 and 6 start a download, 2
                                // and 4 cancel it, and 5 opens the playback list. Any other state
                                // does nothing.
                                if (isPlaybackReady()) {
                                    when (state) {
                                        1 -> download(this)
                                        2 -> presenter.cancelDownload(lessonId)
                                        3 -> download(this)
                                        4 -> presenter.cancelDownload(lessonId)
                                        5 -> {
                                            // The route receives the lesson type, converted by
                                            // LessonTypeDef.parse2LessonTypeDef, and the lesson
                                            // id.
                                            ARouter.getInstance().build("/fd_replay/lessonPlaybackListActivity")
                                                    .withInt("lessonType", LessonTypeDef.Companion.parse2LessonTypeDef(this.lessonType))
                                                    .withString("lessonId", lessonId)
                                                    .navigation()
                                        }
                                        6 -> download(this)
                                    }
                                } else {
                                    toast("本节课没有回放")
                                }
                            }
                        }
                    }
                }

            }
        }

        // Binds the adapter to the list and asks the presenter for the next page when the list
        // scrolls to its end.
        dataListDelegate.apply {
            bindToRecyclerView(this@HistoryLessonFragment.recyclerView)
            setOnLoadMoreListener({ presenter.loadMoreHistory() }, this@HistoryLessonFragment.recyclerView)
        }

        // The presenter is created only after recyclerView, refreshDelegate and dataListDelegate
        // are assigned, because it is handed this view and loadLessons may report results into
        // them.
        presenter = HistoryLessonsPresenter(this)
        presenter.loadLessons()

        // Each DownloadEvent is passed to the student adapter's update. bindLifecycle ties the
        // subscription to this fragment's lifecycle.
        RxBus.add(DownloadEvent::class.java).subscribe {
            (dataListDelegate as StudentHistoryLessonsAdapter).update(it)
        }.bindLifecycle(this)

        // Each DeleteEvent is passed to the student adapter's delete.
        RxBus.add(DeleteEvent::class.java).subscribe {
            (dataListDelegate as StudentHistoryLessonsAdapter).delete(it)
        }.bindLifecycle(this)
    }

    /**
     * If no network is available, the user only gets a toast. If a network is available and
     * NetworkUtils.isNetworkEnabled allows it, the download starts at once. Otherwise
     * NetEnableActivity is opened, and the same download runs in its callback.
     */
    private fun download(item: StudentHistoryLessonNew) {
        if (NetworkUtils.isNetworkAvailable(this.requireContext())) {
            if (NetworkUtils.isNetworkEnabled(requireContext())) {
                presenter.download(item)
            } else {
                NetEnableActivity.start(requireActivity(), {
                    presenter.download(item)
                })
            }
        } else {
            toast("当前网络不可用")
        }
    }


    override fun finishRefresh() {
        super.finishRefresh()
        // Jumps back to the top so a refreshed first page is seen from its start.
        recyclerView.scrollToPosition(0)
    }

    override fun showNewData(data: List<StudentHistoryLessonNew>) {
        // the header is added once, with the first non-empty page
        if (headerPending && data.isNotEmpty()) {
            dataListDelegate.apply {
                // setHeaderAndEmpty(true) keeps the header shown even when a later page leaves the
                // adapter showing its empty view. If the first page is empty, headerPending stays
                // true and the next non-empty page adds the header.
                setHeaderAndEmpty(true)
                addHeaderView(header)
            }
            headerPending = false
        }
        super.showNewData(data)
    }

    override fun showTotalCount(count: Int) {
        // For example, a count of 12 shows as "共12节课".
        totalLessonCountTv.text = "共${count}节课"
    }
}
