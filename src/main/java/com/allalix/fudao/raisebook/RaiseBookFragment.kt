/*
 * Builds a tabbed pager with one page per subject name, each page holding a
 * RaiseSubjectListFragment for that subject. The name list is filled once the view exists. The
 * adapter reads it for the page count, the page titles and the subject passed to each page.
 */
package com.allalix.fudao.raisebook

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoview.weight.HackyViewPager
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.yxdnaui.TabLayout

class RaiseBookFragment : BaseFragment() {

    /**
     * Shared by the adapter for count, titles and page arguments, so its order is the tab order.
     */
    private val subjectNames: MutableList<String> = mutableListOf()

    companion object {
        fun newInstance(): BaseFragment {
            return RaiseBookFragment()
        }
    }

    private fun setupViewPager() {
        // Clearing first keeps the tabs from doubling if this runs again on the same fragment.
        subjectNames.clear()
        subjectNames.add(SubjectTypeDef.parseMsg(2))
        subjectNames.add(SubjectTypeDef.parseMsg(3))
        subjectNames.add(SubjectTypeDef.parseMsg(1))
        subjectNames.add(SubjectTypeDef.parseMsg(4))
        subjectNames.add(SubjectTypeDef.parseMsg(5))
        subjectNames.add(SubjectTypeDef.parseMsg(6))
        subjectNames.add(SubjectTypeDef.parseMsg(7))
        subjectNames.add(SubjectTypeDef.parseMsg(8))
        subjectNames.add(SubjectTypeDef.parseMsg(9))

        // Child pages go through childFragmentManager so that they belong to this fragment.
        val defaultCourseFragmentAdapter = WeakKnowledgeFragmentAdapter(childFragmentManager)
        val viewPager: HackyViewPager = requireView().findViewById(R.id.rateBookViewPager)
        viewPager.adapter = defaultCourseFragmentAdapter
        val tab: TabLayout = requireView().findViewById(R.id.subjectTabLayout)
        // Tab titles come from getPageTitle, so each label matches subjectNames at the same index.
        tab.setupWithViewPager(requireView().findViewById<HackyViewPager>(R.id.rateBookViewPager))
    }

    /**
     * setupViewPager calls requireView, which is only valid after onCreateView has returned a
     * view, as it has by this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewPager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate_book, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class WeakKnowledgeFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = subjectNames.size

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position yet;
         * existing pages are reused.
         */
        override fun getItem(position: Int): Fragment {
            val subject = subjectNames[position] //科目名称
            // A tab named "全部" becomes a null subject. Every other name is passed on as it is.
            return RaiseSubjectListFragment.newInstance(if (subject == "全部") null else subject)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return subjectNames[position]
        }
    }

}
