/*
 * Shows a titled two-tab screen of videos and knowledge cards in either preview or review mode.
 * newInstance packs both lists and the mode into the arguments. onActivityCreated reads them back,
 * sets the title and tab labels, and fills fragmentList with the two child fragments. It then
 * attaches the inner adapter, which reads fragmentList and titleList live from this instance.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.HackyViewPager
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCard
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewVideo
import com.allalix.yxdnaui.TabLayout
import com.allalix.yxdnaui.YxTitleBar1b

class PrepareAndReviewFragment : BaseFragment() {

    /**
     * Its size is the page count, so it stays empty and the pager has no pages when the mode is
     * neither preview nor review.
     */
    val fragmentList = ArrayList<Fragment>(2)

    val titleList = arrayListOf("预习视频", "预习知识卡片")

    companion object {
        fun newInstance(videos: ArrayList<PrepareAndReviewVideo>, cards: ArrayList<PrepareAndReviewCard>, type: String) = PrepareAndReviewFragment().apply {
            val bundle = Bundle()
            bundle.putParcelableArrayList(PARAM_VIDEO, videos)
            bundle.putParcelableArrayList(PARAM_CARD, cards)
            bundle.putString(PARAM_TYPE, type)
            arguments = bundle
        }

        private const val PARAM_VIDEO = "param_video"
        private const val PARAM_CARD = "param_card"
        private const val PARAM_TYPE = "param_type"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_prepare_and_review, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val yxTitlebar = requireView().findViewById<YxTitleBar1b>(R.id.yxTitlebar)
        // Closes this screen: when it sits inside a parent fragment it pops that parent's child
        // back stack, otherwise it falls back to the activity's back handling.
        yxTitlebar.leftIconView.setOnClick {
            val parentManager = parentFragment?.childFragmentManager
            if (parentManager != null) {
                parentManager.popBackStack()
            } else {
                requireActivity().onBackPressed()
            }
        }
        // Missing arguments become empty lists and an empty mode, so nothing below needs a null
        // check.
        val video = arguments?.getParcelableArrayList<PrepareAndReviewVideo>(PARAM_VIDEO) ?: arrayListOf()
        val card = arguments?.getParcelableArrayList<PrepareAndReviewCard>(PARAM_CARD) ?: arrayListOf()
        val type = arguments?.getString(PARAM_TYPE) ?: ""
        if (type == "preview") {
            yxTitlebar.titleView.text = "预习"
            titleList.clear()
            titleList.add("预习视频")
            titleList.add("预习知识卡片")
            // Clearing first keeps exactly two entries if this runs again on the same instance.
            fragmentList.clear()
            // Preview data goes in each child's first list with an empty second list; the review
            // branch swaps the two slots.
            fragmentList.add(LessonDetailVideoFragment.newInstance(video, arrayListOf(), "prepare_video"))
            fragmentList.add(KnowledgeCardFragment.newInstance(card, arrayListOf(), "prepare_card"))
        } else if (type == "review") {
            yxTitlebar.titleView.text = "复习"
            titleList.clear()
            titleList.add("复习视频")
            titleList.add("复习知识卡片")
            fragmentList.clear()
            fragmentList.add(LessonDetailVideoFragment.newInstance(arrayListOf(), video, "review_video"))
            fragmentList.add(KnowledgeCardFragment.newInstance(arrayListOf(), card, "review_card"))
        }
        // The child manager makes the tab fragments belong to this fragment rather than to the
        // activity.
        val adapter = PrepareAndReviewAdapter(childFragmentManager)
        val viewPager: ViewPager = requireView().findViewById(R.id.viewPager)
        viewPager.adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabLayout)
                .setupWithViewPager(requireView().findViewById<HackyViewPager>(R.id.viewPager))
    }

    inner class PrepareAndReviewAdapter(fm: FragmentManager) :
            FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Indexed by the same position as fragmentList, so both lists must stay the same
            // length.
            return titleList[position]
        }
    }
}
