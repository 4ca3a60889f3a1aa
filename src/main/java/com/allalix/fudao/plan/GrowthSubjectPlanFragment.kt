/*
 * Shows a tabbed pager with one growth-plan page per cached navigation entry from the smart-plans
 * data source, and a two-step guide dialog until the user completes it. onActivityCreated fills
 * the navigation list, binds the tab layout to the pager and attaches the adapter. refresh reloads
 * that list and pushes the new ids and subjects into pages that already exist. The adapter tracks
 * its live pages by position and remembers the current primary page. The guide is rebuilt each
 * time the fragment is unhidden, dismissed on hide or pause, and skipped once a stored flag is
 * set.
 */
package com.allalix.fudao.plan

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.makeTransparentAndFullScreenDialog
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.SmartPlansDataSource
import com.allalix.yxsp.YxSP
import kotlinx.android.synthetic.main.fragment_growth_subject_plan.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GrowthSubjectPlanFragment : BaseFragment() {

    /**
     * Supplies the adapter's count, titles and page arguments, so it must be refilled before
     * notifyDataSetChanged runs.
     */
    private val navigations = ArrayList<GrowthNavigation>()

    private val plansDataSource = kodeinConfig().direct
            .instance<SmartPlansDataSource>()

    /**
     * The adapter is built on first access rather than when the fragment is constructed.
     */
    private val pagerAdapterLazy = lazy {
        SubjectTabPagerAdapter()
    }

    /**
     * Set only after the pager is wired up; refresh checks it before touching the primary page.
     */
    private var activityCreated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_growth_subject_plan, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null cache leaves the list empty, which gives zero tabs.
        plansDataSource.getCachedGrowthNavigation()?.apply {
            forEach {
                navigations.add(it)
            }
        }
        subjectTab.setupWithViewPager(subjectVp)
        subjectVp.adapter = pagerAdapter
        showGuidePop()
        activityCreated = true
    }

    fun refresh() {
        // Cleared first so that repeated refreshes replace entries instead of appending
        // duplicates.
        navigations.clear()
        plansDataSource.getCachedGrowthNavigation()?.apply {
            forEach {
                navigations.add(it)
            }
        }
        pagerAdapter.notifyDataSetChanged()
        if (activityCreated) {
            pagerAdapter.getPrimaryFragment()?.onHiddenChanged(false)
        }
    }


    private val pagerAdapter: SubjectTabPagerAdapter by pagerAdapterLazy

    private inner class SubjectTabPagerAdapter : FragmentStatePagerAdapter(childFragmentManager) {

        /**
         * Holds pages by position: instantiateItem adds them and destroyItem removes them, so only
         * pages the adapter currently holds are listed.
         */
        private val fragments = SparseArray<GrowthPlanFragment>()

        private var primaryFragment: GrowthPlanFragment? = null

        fun getPrimaryFragment() = primaryFragment

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            fragments.delete(position)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int = navigations.size

        override fun getItem(position: Int): Fragment =
                GrowthPlanFragment.newInstance(navigations[position].id, navigations[position].subject)

        override fun getPageTitle(position: Int): CharSequence = navigations[position].subject

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position) as GrowthPlanFragment
            fragments.put(position, item)
            return item
        }

        /**
         * The base getItemPosition reports positions as unchanged, so existing pages are not
         * recreated here and are updated in place through forceRefresh instead.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            val size = fragments.size()
            for (i in 0 until size) {
                val key = fragments.keyAt(i)
                // Skips pages past the end of the new list; for example, with pages 0 to 2 held
                // and a list of 2 entries, key 2 is skipped.
                if (key >= navigations.size) continue
                fragments.valueAt(i).forceRefresh(navigations[key].id, navigations[key].subject)
            }
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast relies on getItem creating only GrowthPlanFragment pages.
            primaryFragment = `object` as GrowthPlanFragment
            super.setPrimaryItem(container, position, `object`)
        }
    }

    companion object {
        private const val guideSpKey = "SP_KEY_GROWTH_PLAN_GUIDE"

        fun newInstance() = GrowthSubjectPlanFragment()
    }

    private var guideDialog: Dialog? = null

    // Two-step guide: the first click reveals the second step, the second click marks the guide as seen.
    private fun showGuidePop() {
        val sp = kodeinConfig().direct.instance<YxSP>()
        // Once the second guide step has been clicked, the flag is true and no dialog is built.
        if (sp.getBoolean(guideSpKey, false)) return

        val view = View.inflate(requireContext(), R.layout.dialog_growth_plan_guide, null)
        guideDialog = makeTransparentAndFullScreenDialog(view)
        // The dialog is still created when this flag is true, but it is not shown.
        if (!sp.getBoolean("growUpFragmentHidden", false)) {
            guideDialog?.show()
            view.findViewById<ViewStub>(R.id.vsGuide01).inflate()
            view.findViewById<View>(R.id.growthGuideLayout01).setOnClick {
                CheckClick.invokeThrottled {
                    it.visibility = View.GONE
                    view.findViewById<ViewStub>(R.id.vsGuide02).inflate()
                    view.findViewById<View>(R.id.growthGuideLayout02).setOnClick {
                        // The flag is written only here, so dismissing by hide or pause lets the
                        // guide return on the next showGuidePop.
                        sp.putBoolean(guideSpKey, true)
                        guideDialog?.dismiss()
                    }
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            guideDialog?.dismiss()
        } else {
            showGuidePop()
        }
    }

    /**
     * The guide is not reopened on resume, only when the fragment is unhidden.
     */
    override fun onPause() {
        super.onPause()
        guideDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
