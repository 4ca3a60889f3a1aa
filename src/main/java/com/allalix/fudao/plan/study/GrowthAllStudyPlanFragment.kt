/*
 * One pager page: it takes a planId argument, requests capsule detail, then shows rounded scores
 * as a list header and the modules as rows. Tapping a row opens the capsule detail screen for this
 * plan and that item. A failed request swaps the list for an error page whose refresh repeats the
 * request. Destroying the view removes the header and clears a shared tag pool.
 */
package com.allalix.fudao.plan.study

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.fudao.capsule.CapsuleDetailActivity
import com.allalix.fudao.lesson.R
import com.allalix.fudao.plan.GrowthStudyPlanTagPool
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowingDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthCapsuleLearn
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation
import kotlinx.android.synthetic.main.fragment_growth_all_study_plan.*
import java.math.BigDecimal

class GrowthAllStudyPlanFragment : BaseFragment(), GrowthAllStudyPlanContract.View {

    /**
     * Plan id from the arguments, kept for retries and row clicks; empty when the argument is
     * missing.
     */
    private var planId = ""
    private lateinit var recyclerAdapter: GrowthAllStudyPlanAdapter

    override var presenter: GrowthAllStudyPlanContract.Presenter = GrowthAllStudyPlanPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_growth_all_study_plan, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.getString("planId")?.let {
            // userVisibleHint is passed as isSelect, and no request is made when the argument is
            // missing.
            presenter.getCapsuleInfo(it, userVisibleHint)
        }
        planId = arguments?.getString("planId") ?: ""
        recyclerAdapter = GrowthAllStudyPlanAdapter(this).apply {
            setOnItemClickListener { _, view, position ->
                if (data?.isNotEmpty() == true && position < this.data.size) {
                    // The cast expects every row to be a GrowthCapsuleLearn and throws if a row is
                    // of another type.
                    val item = this.data[position] as GrowthCapsuleLearn
                    CapsuleDetailActivity.start(view.context, planId, item.id, item.name, item.capsuleType)
                }
            }
        }

        allPlanRecycler.adapter = recyclerAdapter

        errorPage.setOnRefreshClickListener2 {
            presenter.getCapsuleInfo(planId, userVisibleHint)
        }
    }

    override fun setSubjectInfo(navigationList: MutableList<GrowthNavigation>) {

    }

    override fun setCapsuleInfo(detail: GrowingDetail) {
        showContent()
        // Scores are shown rounded to whole numbers
        val curScore = BigDecimal(detail.summary.curScore).setScale(0, BigDecimal.ROUND_HALF_UP)
        // Uses preciseScores from the first chart, or "0" when there are no charts; with HALF_UP,
        // 84.5 becomes 85 and 84.4 becomes 84.
        val targetScore = BigDecimal((detail.summary.charts.firstOrNull()?.preciseScores ?: "0").toString()).setScale(0, BigDecimal.ROUND_HALF_UP)
        val oneOneScore = BigDecimal((detail.summary.charts.firstOrNull()?.oneOneScores ?: "0").toString()).setScale(0, BigDecimal.ROUND_HALF_UP)
        // The header carries the three rounded scores as strings, followed by the modules as the
        // list rows.
        recyclerAdapter.addHeaderView(requireContext(), curScore.toString(), targetScore.toString(), oneOneScore.toString())
        recyclerAdapter.setNewData(detail.modules)
    }

    override fun showErrorPage() {
        allPlanRecycler.visibility = View.GONE
        errorPage.visibility = View.VISIBLE
    }

    private fun showContent() {
        allPlanRecycler.visibility = View.VISIBLE
        errorPage.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerAdapter.removeAllHeaderView()
        // The pool is reached through a shared object, so this clears it for every page, not just
        // this one.
        GrowthStudyPlanTagPool.allPlanPageTagPool.clear()
    }

    companion object {

        /**
         * The id is stored under "planId", the key that onActivityCreated reads back.
         */
        fun newInstance(id: String) = GrowthAllStudyPlanFragment().apply {
            val bundle = Bundle()
            bundle.putString("planId", id)
            arguments = bundle
        }
    }

}
