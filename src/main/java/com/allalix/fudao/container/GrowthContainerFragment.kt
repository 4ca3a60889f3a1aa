/*
 * Hosts either a no-plan page or a subject-plan page as a child in R.id.container, and shows a
 * study-day count, using GrowthContainerPresenter. On activity creation it requests plan subjects
 * and refreshes. It also re-requests plan subjects on every RefreshPlanSubjectInfo bus event.
 * setPlan and setStudyDailyCount are the contract's view callbacks. Resume and unhide reload only
 * after a first setPlan has arrived. Children are looked up by tag, so an existing one is updated
 * instead of recreated.
 */
package com.allalix.fudao.container

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.base.subscribeBy
import com.allalix.fudao.lesson.R
import com.allalix.fudao.plan.GrowthNoPlanFragment
import com.allalix.fudao.plan.GrowthSubjectPlanFragment
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.addChildFragment
import com.allalix.fudaoutil.extensions.replaceChildFragment
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation
import com.allalix.hfs.fudao.datasource.event.ChangeGrowthPlanPage
import com.allalix.hfs.fudao.datasource.event.RefreshPlanSubjectInfo

import io.reactivex.rxkotlin.addTo

@Route(path = "/fd_lesson/GrowthFragment")
class GrowthContainerFragment : BaseFragment(), GrowthContainerContract.View {

    /**
     * Stays false until the first setPlan, so resuming or unhiding before that skips loadPlan's
     * requests.
     */
    private var planReceived: Boolean = false

    override var presenter: GrowthContainerContract.Presenter = GrowthContainerPresenter(this)

    companion object {
        private const val NO_PLAN_TAG = "GrowthNoPlanFragment"
        private const val PLAN_TAG = "GrowthPlanFragment"

        fun newInstance(): GrowthContainerFragment {
            return GrowthContainerFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each bus event forces a plan reload with silent off, the same request made just below.
        RxBus.add(RefreshPlanSubjectInfo::class.java).subscribeBy { presenter.getPlanSubject(true, false) }.addTo(compositeDisposable())
        // The no-plan child is added only on a fresh start; after a restore, the child fragment
        // manager already holds its fragments.
        if (savedInstanceState == null) {
            addChildFragment(GrowthNoPlanFragment.newInstance(false), R.id.container, NO_PLAN_TAG)
        }
        presenter.getPlanSubject(true, false)
        presenter.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_growth_container, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadPlan(true)
        }
        // The framework does not pass a parent's hidden change down to its children, so it is
        // forwarded to each one here.
        childFragmentManager.fragments.forEach {
            it.onHiddenChanged(hidden)
        }
    }

    override fun onResume() {
        super.onResume()
        loadPlan()
    }

    override fun setPlan(navigationList: List<GrowthNavigation>?, forHidden: Boolean) {
        planReceived = true
        // Null and empty lists both lead to the no-plan page. noPlan separates them: null gives
        // true, emptyList() gives false.
        if (navigationList.isNullOrEmpty()) {
            val noPlan = navigationList == null
            val noPlanFragment = childFragmentManager.findFragmentByTag(NO_PLAN_TAG)
            if (noPlanFragment == null) {
                replaceChildFragment(GrowthNoPlanFragment.newInstance(noPlan), R.id.container, NO_PLAN_TAG)
            } else {
                // An existing no-plan page is told the new state over the bus instead of being
                // replaced.
                RxBus.post(ChangeGrowthPlanPage(noPlan))
            }
        } else {
            val fragment = childFragmentManager.findFragmentByTag(PLAN_TAG)
            if (fragment == null) {
                replaceChildFragment(GrowthSubjectPlanFragment.newInstance(), R.id.container, PLAN_TAG)
            } else if (forHidden) {
                (fragment as? GrowthSubjectPlanFragment)?.refresh()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setStudyDailyCount(dayCount: Long) {
        requireView().findViewById<TextView>(R.id.studyDayTv).apply {
            visibility = View.VISIBLE
            // The label text is fixed here rather than taken from resources, hence the lint
            // suppression above.
            text = "在示例学堂的 ${dayCount}天"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadPlan(forHidden: Boolean = false) {
        if (planReceived) {
            presenter.refresh()
            // Requests without force, unlike the forced calls in onActivityCreated and on the bus
            // event, and passes forHidden as the silent flag.
            presenter.getPlanSubject(false, forHidden)
        }
    }
}
