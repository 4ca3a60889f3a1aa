/*
 * Shows a subject's growth study plan as a list of capsule items below a header that holds a
 * mission banner and status tabs. The subject id and title come from the arguments.
 * onActivityCreated reads them, builds the adapter, header, empty footer and pull-to-refresh, and
 * sets loaded last. Refreshes come from resume, from becoming visible, from a pull, or from
 * forceRefresh, and each one asks the presenter for the selected tab's status. Results come back
 * through the View overrides setCapsuleInfo and setHeaderCardData.
 */
package com.allalix.fudao.plan

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allalix.base.RefreshDelegate
import com.allalix.base.normalUiSubscribeBy
import com.allalix.fudao.capsule.CapsuleDetailActivity
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.plan.adapter.GrowthPlanAdapter
import com.allalix.fudao.plan.study.GrowthAllStudyPlanActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthCapsuleLearn
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthMissionData
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_growth_plan.*

class GrowthPlanFragment : BaseFragment(), GrowthPlanContract.View {

    // Argument and saved-state keys. newInstance writes the same literal strings for the id and
    // title, so a rename here must be copied there.
    private val subjectIdKey = "KEY_SUBJECT_ID"
    private val tabPositionKey = "KEY_PLAN_TAB_POSITION"
    private val subjectTitleKey = "KEY_SUBJECT_TITLE"
    private lateinit var recyclerAdapter: GrowthPlanAdapter
    override lateinit var refreshDelegate: RefreshDelegate
    override var presenter: GrowthPlanContract.Presenter =
        GrowthPlanPresenter(this)
    // Empty until onActivityCreated reads the arguments; forceRefresh replaces both.
    private var mId = ""
    private var subject = ""
    // Set only at the end of onActivityCreated, so lifecycle refreshes never run before the
    // adapter and refresh layout exist.
    private var loaded = false


    companion object {
        fun newInstance(id: String, subject: String): GrowthPlanFragment {
            val instance = GrowthPlanFragment()
            val arg = Bundle()
            arg.putString("KEY_SUBJECT_ID", id)
            arg.putString("KEY_SUBJECT_TITLE", subject)
            instance.arguments = arg
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_growth_plan, container, false)
    }

    // Switches subject in place. It also writes the arguments, so a recreated fragment reads the
    // new id and title, then reloads the current tab.
    fun forceRefresh(id: String, varSubject: String) {
        this.mId = id
        this.subject = varSubject
        arguments?.putString(subjectIdKey, id)
        arguments?.putString(subjectTitleKey, varSubject)
        refresh()
    }

    // Maps the adapter's tab index to the status passed to savePlan: 0 gives "ing", 1 gives "pre",
    // and any other index, such as 2, gives "done".
    private fun refresh() {
        presenter.savePlan(
            mId, when (recyclerAdapter.tabIndex) {
                0 -> "ing"
                1 -> "pre"
                else -> "done"
            }
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If either argument is missing, this returns before any view setup, so loaded stays false
        // and no refresh ever runs.
        mId = arguments?.getString(subjectIdKey) ?: return
        subject = arguments?.getString(subjectTitleKey) ?: return
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerAdapter =
            com.allalix.fudao.plan.adapter.GrowthPlanAdapter()
        recyclerAdapter.setOnItemClickListener { adapter, view, i ->
            BossLogCollector.log("cz_rwlb_rwlb_click")
            // Ignores clicks when the list is empty or the position is past its end.
            if (recyclerAdapter.data.isNullOrEmpty()) return@setOnItemClickListener
            if (i < recyclerAdapter.data.size) {
                val data: GrowthCapsuleLearn = recyclerAdapter.data[i] as GrowthCapsuleLearn
                CapsuleDetailActivity.start(
                    view.context,
                    mId,
                    data.id,
                    data.name,
                    data.capsuleType
                )
            }
        }
        // Header clicks are routed by view id. The all-plans link opens another screen, while each
        // status tab loads its status through loadPlan rather than savePlan.
        recyclerAdapter.addHeader(requireContext()) { id ->
            if (id == R.id.jumpAllPlanTv) {
                BossLogCollector.log("cz_xxgh_qb_click")
                GrowthAllStudyPlanActivity.start(requireContext(), subject)
            } else if (id == R.id.studyingTv) {
                presenter.loadPlan("ing")
            } else if (id == R.id.unStudyTv) {
                presenter.loadPlan("pre")
            } else if (id == R.id.studyFinishTv) {
                presenter.loadPlan("done")
            }
        }
        recyclerView.adapter = recyclerAdapter
        // Restores the tab chosen before recreation. On a fresh start it defaults to index 0,
        // which is status "ing".
        recyclerAdapter.setTabSelect(savedInstanceState?.getInt(tabPositionKey) ?: 0, true)
        // Added up front. setCapsuleInfo removes it when items arrive and re-adds it when none do.
        recyclerAdapter.addFooterView(
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_growth_plan_empty, null)
        )
        // Fills the banner from getGrowthMissions, separately from the plan request.
        showFakeHeaderCard()
        refreshDelegate = RefreshWrapper(refreshLayout)
        refreshLayout.setOnRefreshListener { refresh() }
        loaded = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared tag pool so tag views recycled from this view are not handed out after
        // it is destroyed.
        GrowthStudyPlanTagPool.tagPool.clear()
        recyclerAdapter.clearHeader()
        recyclerAdapter.removeAllHeaderView()
        recyclerAdapter.removeAllFooterView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && loaded) {
            refresh()
        }
    }

    // Reloads on every resume once set up, so coming back from the detail or all-plans screen
    // shows current data.
    override fun onResume() {
        super.onResume()
        if (loaded) {
            refresh()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the tab index is saved; the subject is restored from the arguments.
        outState.putInt(tabPositionKey, recyclerAdapter.tabIndex)
    }

    // Null and empty both clear the list and show the footer, with different text: null shows the
    // pull-to-retry error message, and an empty list shows the no-lessons-today message.
    override fun setCapsuleInfo(capsuleInfo: List<GrowthCapsuleLearn>?) {
        if (capsuleInfo.isNullOrEmpty()) {
            // Re-adds the footer only if an earlier non-empty result removed it, so it is never
            // doubled.
            if (recyclerAdapter.footerLayoutCount == 0) {
                recyclerAdapter.addFooterView(
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.layout_growth_plan_empty, null)
                )
            }
            val text = if (capsuleInfo == null) {
                "出了点错误～请下拉重试哦～"
            } else {
                "今天暂无课程安排哦～"
            }
            recyclerAdapter.footerLayout.findViewById<TextView>(R.id.errorEmptyView).text = text
            recyclerAdapter.setNewData(emptyList())
        } else {
            recyclerAdapter.removeAllFooterView()
            recyclerAdapter.setNewData(capsuleInfo)
        }
    }

    override fun setHeaderCardData(headerData: List<GrowthMissionData>) {
        recyclerAdapter.setBannerData(headerData)
    }

    override fun showFakeHeaderCard() {
        // The subscription is added to compositeDisposable so it is disposed along with the
        // fragment's other work.
        presenter.getGrowthMissions().normalUiSubscribeBy {
            recyclerAdapter.setBannerData(it)
        }.addTo(compositeDisposable())
    }
}
