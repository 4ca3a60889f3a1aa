/*
 * Shows a paginated list of teachers for a grade, subject and teacher type passed through the
 * arguments bundle. onViewCreated builds the adapter, presenter, refresh wrapper and empty/error
 * page, then wires pull-to-refresh and load-more to the presenter, which reports back through the
 * View methods. Reloads start on resume when immediately is true, when the fragment becomes
 * visible to the user, and from the empty page's retry. All of these go through refresh(), which
 * skips until the presenter exists.
 */
package com.dravotec.bussiness.ask.teacherlist

import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dravotec.bussiness.ask.TeacherListAdapter
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.base.RefreshDelegate
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.fudaoview.weight.SimpleDefaultView
import com.allalix.fudaoview.weight.emptyError.EmptyErrorPageBuilder
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import kotlinx.android.synthetic.main.fragment_teacher_list.*

class TeacherListFragment : BaseFragment(), TeacherListContract.View {


    override lateinit var adapter: BaseQuickAdapter<TeacherInfo, *>
    override lateinit var presenter: TeacherListContract.Presenter
    override lateinit var refreshDelegate: RefreshDelegate
    // Built lazily on first use in onViewCreated. Its retry action goes through refresh(), so it
    // does nothing before the presenter is set.
    override val defaultViewDelegate: SimpleDefaultView by lazy{
        EmptyErrorPageBuilder(requireContext())
                .setEmptyHintResource(R.string.no_teacher)
                .setEmptyImageResource(R.drawable.mine_img_wls)
                .setRetryAction {
                    refresh()
                }
                .build()
    }

    var teacherName: String? = null
    // When true, every onResume reloads the list. When false, reloads come only from visibility
    // changes, pulling to refresh and retry.
    var immediately = true
    //子fragment是否是手机型号
    var isPhone = true

    companion object {

        private const val GRADE_KEY = "EXTRA_GRADE"
        private const val SUBJECT_KEY = "EXTRA_SUBJECT"
        private const val TEACHER_TYPE_KEY = "EXTRA_TEACHER_TYPE"

        /**
         * onViewCreated reads these arguments back with the same keys and non-null assertions, so
         * a fragment created without this factory crashes there.
         */
        fun newInstance(grade: Int, subject: Subject, teacherType: Int): TeacherListFragment {
            val fragment = TeacherListFragment()
            val data = Bundle()
            data.putInt(GRADE_KEY, grade)
            data.putSerializable(SUBJECT_KEY, subject)
            data.putInt(TEACHER_TYPE_KEY, teacherType)
            fragment.arguments = data
            return fragment
        }
    }


    // This and the following overrides only call the base implementations, which receive the
    // presenter's paging and refresh callbacks.
    override fun disableLoadMoreIfNotFullPage() {
        super.disableLoadMoreIfNotFullPage()
    }

    override fun hideDefaultView() {
        super.hideDefaultView()
    }

    override fun showNewData(data: List<TeacherInfo>) {
        super.showNewData(data)
    }

    override fun enableRefresh(enable: Boolean) {
        super.enableRefresh(enable)
    }

    override fun showRefresh() {
        super.showRefresh()
    }

    override fun finishRefresh() {
        super.finishRefresh()
    }

    override fun addData(data: List<TeacherInfo>) {
        super.addData(data)
    }

    override fun showLoadMoreComplete() {
        super.showLoadMoreComplete()
    }

    override fun showLoadMoreError() {
        super.showLoadMoreError()
    }

    override fun showLoadMoreEnd() {
        super.showLoadMoreEnd()
    }

    override fun enableLoadMore(enable: Boolean) {
        super.enableLoadMore(enable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (immediately) {
            refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = TeacherListAdapter(requireActivity(),compositeDisposable())


        val grade = arguments!!.getInt(GRADE_KEY)
        val subject = arguments!!.getSerializable(SUBJECT_KEY) as Subject
        val teacherType = arguments!!.getInt(TEACHER_TYPE_KEY)
        presenter = TeacherListPresenter(this, grade, subject, teacherType)

        refreshDelegate = RefreshWrapper(refreshView)
        refreshView.setOnRefreshListener {
            refresh()
        }
        teacherRv.layoutManager = LinearLayoutManager(context)
        (defaultViewDelegate.parent as? ViewGroup)?.removeView(defaultViewDelegate)
        adapter.setEmptyView(defaultViewDelegate)
        teacherRv.adapter = adapter
        // The listener is bound to teacherRv, and each trigger asks the presenter for the next
        // page.
        adapter.setOnLoadMoreListener({
            presenter.loadMoreTeachers()
        }, teacherRv)
    }

    private val handler = Handler()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The refresh is posted to the handler rather than run inline, so it runs after this
            // call returns. This hint can arrive before onViewCreated, in which case refresh()
            // skips the reload.
            handler.post { refresh() }
        }
    }

    private fun refresh() {
        // the presenter is only set once the view has been created
        if (::presenter.isInitialized) {
            presenter.refreshTeachers()
        }
    }

    override fun showFailView() {
        // Clearing the data with null leaves only the adapter's empty view, which is then switched
        // to its error state.
        adapter.setNewData(null)
        defaultViewDelegate.showError()
    }

    override fun showEmptyView() {
        adapter.setNewData(null)
        defaultViewDelegate.showEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
