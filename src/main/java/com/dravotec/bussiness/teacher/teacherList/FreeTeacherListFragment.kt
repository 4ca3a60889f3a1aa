/*
 * Shows a paged, refreshable list of teachers. A presenter built here loads the data and calls
 * back through the view contract. If the arguments carry a teacher name, the fragment searches for
 * it once the view is set up; if not, it reloads the full list on each resume. Swipe-to-refresh,
 * the retry action on the empty or error page, and becoming visible all go through refresh(), and
 * reaching the list end asks the presenter for more.
 */
package com.dravotec.bussiness.teacher.teacherList

import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dravotec.bussiness.bussiness.ask.adapter.FreeTeacherListAdapter
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.base.RefreshDelegate
import com.allalix.fudao.bussiness.ask.teacherList.FreeTeacherListContract
import com.allalix.fudao.bussiness.ask.teacherList.FreeTeacherListPresenter
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.fudaoview.weight.ContentSwipeRefreshLayout
import com.allalix.fudaoview.weight.SimpleDefaultView
import com.allalix.fudaoview.weight.emptyError.EmptyErrorPageBuilder
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo

class FreeTeacherListFragment : BaseFragment(), FreeTeacherListContract.View {

    /**
     * Needs the presenter that onViewCreated assigns, since calling a lateinit property before it
     * is set throws.
     */
    fun refresh() {
        presenter.refreshTeachers()
    }

    override lateinit var adapter: BaseQuickAdapter<TeacherInfo, *>

    override lateinit var presenter: FreeTeacherListContract.Presenter

    override lateinit var refreshDelegate: RefreshDelegate

    private val handler: Handler = Handler()

    /**
     * Built lazily because requireContext() only works once the fragment is attached; the page's
     * retry button reloads through refresh().
     */
    private val defaultViewDelegateLazy = lazy {  EmptyErrorPageBuilder(requireContext())
            .setEmptyHintResource(R.string.no_teacher)
            .setEmptyImageResource(R.drawable.mine_img_wls)
            .setRetryAction { refresh() }
            .build()}
    override val defaultViewDelegate: SimpleDefaultView  by  defaultViewDelegateLazy

    var teacherName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // With a name, onViewCreated has already started a search, so skipping the full reload
        // keeps the search results on screen.
        if (teacherName == null) refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = FreeTeacherListAdapter(requireActivity(), compositeDisposable())
        presenter = FreeTeacherListPresenter(this)
        // Relies on arguments set by newInstance; a fragment created any other way fails here.
        teacherName = arguments!!.getString(TEACHER_NAME_KEY)
        refreshDelegate = RefreshWrapper(view.findViewById<ContentSwipeRefreshLayout>(R.id.refreshView))
        view.findViewById<ContentSwipeRefreshLayout>(R.id.refreshView)
                .setOnRefreshListener { refresh() }
        view.findViewById<RecyclerView>(R.id.teacherRv).layoutManager = LinearLayoutManager(context)
        (defaultViewDelegate.parent as? ViewGroup)?.removeView(defaultViewDelegate)
        adapter.emptyView = defaultViewDelegate
        view.findViewById<RecyclerView>(R.id.teacherRv).adapter = adapter
        adapter.setOnLoadMoreListener({ presenter.loadMoreTeachers() }, view.findViewById<RecyclerView>(R.id.teacherRv))
        teacherName?.let {
            presenter.searchTeachers(it)
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            handler.post { refresh() }
        }
    }

    override fun showEmptyView() {
        // Clearing the rows lets the adapter show its empty view, which is then switched to the
        // empty or error state.
        adapter.setNewData(null)
        defaultViewDelegate.showEmpty()
    }
    override fun showFailView() {
        adapter.setNewData(null)
        defaultViewDelegate.showError()
    }

    companion object {
        private const val TEACHER_NAME_KEY = "EXTRA_TEACHER_NAME"
        /**
         * A null name gives the plain list, with no search.
         */
        fun newInstance(teacherName: String?): FreeTeacherListFragment{
            val fragment = FreeTeacherListFragment()
            val bundle = Bundle()
            bundle.putString(TEACHER_NAME_KEY,teacherName)
            fragment.arguments = bundle
            return fragment
        }
    }

}
