/*
 * Shows a tabbed pager with one page per subject navigation entry and opens on the tab whose
 * subject matches the title passed at launch. onCreate reads that title, links the tab layout to
 * the pager, installs an adapter over the shared navigations list, and asks the presenter for
 * navigations. setSubjectInfo refills that list, notifies the adapter and picks the starting tab.
 * A failed load swaps the content for an error page whose refresh repeats the request.
 */
package com.allalix.fudao.plan.study

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import android.view.View
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowingDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation
import kotlinx.android.synthetic.main.activity_growth_all_study_plan.*
import org.jetbrains.anko.startActivity

class GrowthAllStudyPlanActivity : BaseActivity(), GrowthAllStudyPlanContract.View {

    /**
     * Backing list for the pager adapter, so page count, titles and fragment ids all read from it;
     * setSubjectInfo replaces its contents.
     */
    private val navigations = arrayListOf<GrowthNavigation>()
    /**
     * Subject title from the launch extra, or empty when the extra is absent.
     */
    private var subject = ""

    override var presenter: GrowthAllStudyPlanContract.Presenter = GrowthAllStudyPlanPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_growth_all_study_plan)
        subject = intent.getStringExtra(subjectTitleKey) ?: ""
        errorPage.setOnRefreshClickListener2 {
            presenter.loadNavigation()
        }
        tabLayout.setupWithViewPager(viewpager)
        // The pager starts with zero pages because navigations stays empty until the presenter
        // responds.
        viewpager.adapter = SubjectPagerAdapter()
        presenter.loadNavigation()
    }

    override fun setSubjectInfo(navigationList: MutableList<GrowthNavigation>) {
        showContent()
        navigations.clear()
        navigations.addAll(navigationList)
        viewpager.adapter?.notifyDataSetChanged()
        // Select the tab of the subject the activity was opened with
        val index = navigationList.indexOfFirst { it.subject == subject }
        // indexOfFirst gives -1 when no subject matches, for example a title missing from the
        // list, and the pager then stays on its current page.
        if (index != -1) {
            viewpager.setCurrentItem(index, false)
        }
    }

    override fun setCapsuleInfo(detail: GrowingDetail) {
    }

    override fun showErrorPage() {
        contentView.visibility = View.GONE
        errorPage.visibility = View.VISIBLE
    }

    private fun showContent() {
        contentView.visibility = View.VISIBLE
        errorPage.visibility = View.GONE
    }

    /**
     * Inner class, so it reads the activity's navigations list directly.
     */
    private inner class SubjectPagerAdapter : FragmentStatePagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            // Each page gets a new fragment that holds only the navigation id, which it uses as
            // its planId.
            return GrowthAllStudyPlanFragment.newInstance(navigations[position].id)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return navigations[position].subject
        }

        override fun getCount(): Int = navigations.size

    }

    companion object {

        /**
         * Extra key that start writes and onCreate reads.
         */
        private const val subjectTitleKey = "KEY_SUBJECT_TITLE"

        fun start(context: Context, subject: String) {
            context.startActivity<GrowthAllStudyPlanActivity>(subjectTitleKey to subject)
        }

    }

}
