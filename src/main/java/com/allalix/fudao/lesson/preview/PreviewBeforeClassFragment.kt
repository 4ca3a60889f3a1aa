/*
 * Shows a three-tab pager for one courseware: two KnowledgeDetailsFragment pages (types 1 and 2)
 * and a PractiseBeforeClassFragment page. newInstance stores the ids and the start tab in
 * arguments, and onViewCreated reads them back. The order in onViewCreated matters: the adapter is
 * set first, then the tab strip is linked to the pager, then the start page is selected.
 */
package com.allalix.fudao.lesson.preview

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoview.weight.HackyViewPager
import kotlinx.android.synthetic.main.fragment_preview_before_class.*

class PreviewBeforeClassFragment : BaseFragment() {

    companion object {
        fun newInstance(coursewareId: String, timeTableId: String, flag: Int): PreviewBeforeClassFragment {
            val fragment = PreviewBeforeClassFragment()

            val args = Bundle()
            args.putString("coursewareId", coursewareId)
            args.putString("timeTableId", timeTableId)
            args.putInt("flag", flag)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_preview_before_class, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to empty ids and tab 0. The coursewareId is what the adapter
        // receives as lessonId.
        val page = arguments?.getString("coursewareId") ?: ""
        val flag = arguments?.getInt("flag", 0) ?: 0
        val timeTableId = arguments?.getString("timeTableId") ?: ""
        requireView().findViewById<HackyViewPager>(R.id.viewpager)
                .apply { adapter = Adapter(page, timeTableId) }

        requireView().findViewById<TabLayout>(R.id.tabLayout)
                .apply {
                    // The synthetic viewpager is the same view found above by R.id.viewpager. Its
                    // adapter is already set, so the tabs take their titles from getPageTitle.
                    setupWithViewPager(viewpager)
                    setTabTextColors(ContextCompat.getColor(requireActivity(), R.color.c25)
                            , ContextCompat.getColor(requireActivity(), R.color.c12))
                }


        // flag is used directly as a page index into tabPages. For example, 0 opens the first
        // knowledge tab and 2 opens the practice tab.
        requireView().findViewById<HackyViewPager>(R.id.viewpager).currentItem = flag
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Uses childFragmentManager so the pages belong to this fragment. All three page fragments are
    // built once, when the adapter is constructed. getItem only hands back these stored instances.
    inner class Adapter(val lessonId: String, timeTableId: String) : FragmentPagerAdapter(childFragmentManager) {
        /**
         * This order defines the tab indexes that flag selects: 0 is type 1, 1 is type 2, and 2 is
         * practice. The practice page is the only one that also gets timeTableId.
         */
        private val tabPages = arrayOf(Pair("前置预习",
                KnowledgeDetailsFragment.newInstance(lessonId, 1)),
                Pair("本节重点",
                        KnowledgeDetailsFragment.newInstance(lessonId, 2)),
                Pair("课前小练", PractiseBeforeClassFragment.newInstance(lessonId, timeTableId)))

        override fun getItem(position: Int): Fragment =
                tabPages[position].second

        override fun getCount(): Int = tabPages.size

        override fun getPageTitle(position: Int): CharSequence? = tabPages[position].first
    }
}
