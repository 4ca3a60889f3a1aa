/*
 * Builds and drives the growth-plan list header, which holds a swipeable banner of mission cards
 * and a row of three tabs with a sliding indicator. createHeaderView inflates the header, wires
 * the banner and tab clicks and stores the tab views; setTabSelect and bindBanner then update that
 * header, and clearViews drops the stored views. The selected tab and the last selected banner
 * page are kept here, so they survive banner data refreshes and tab changes.
 */
package com.allalix.fudao.plan.adapter

import android.animation.ValueAnimator
import android.content.Context
import androidx.annotation.IntRange
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.stx.xhb.xbanner.XBanner
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.GrowthProgressView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthMissionData

class GrowthPlanHeaderHelper {
    private var studyingView: View? = null
    private var unStudyView: View? = null
    private var studyFinishView: View? = null
    private var tabSelectView: View? = null
    private var tabWidth = 0f
    /**
     * Selected tab, from 0 to 2; it is also the start point of the next indicator slide.
     */
    var tabIndex = 0
        private set
    /**
     * Last banner page shown, kept so that bindBanner can restore it after new data arrives.
     */
    private var bannerIndex = 0

    fun createHeaderView(context: Context, onViewClickListener: (Int) -> Unit): View {
        val headerView = LayoutInflater.from(context).inflate(R.layout.layout_growth_plan_header, null)
        val missionCardView = LayoutInflater.from(context).inflate(R.layout.layout_growth_plan_mission_card, null)
        // The banner is sized to the measured height of one mission card
        missionCardView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED)
        val xBanner = headerView.findViewById<XBanner>(R.id.xBanner)
        xBanner.layoutParams.let {
            it.height = missionCardView.measuredHeight
            xBanner.layoutParams = it
        }
        xBanner.loadImage(BannerAdapter())
        xBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The event is logged only when the page really changes, not when the same page is
                // selected again.
                if (bannerIndex != position) {
                    BossLogCollector.log("cz_rwmb_rwmb_click")
                }
                bannerIndex = position
            }
        })

        headerView.findViewById<View>(R.id.jumpAllPlanTv).setOnClick {
            onViewClickListener(it.id)
        }

        // Each tab first moves the indicator and the selection to its own index, then reports its
        // view id to the caller, in the same way the all-plans link does.
        studyingView = headerView.findViewById<View>(R.id.studyingTv).apply {
            setOnClick {
                setTabSelect(headerView, 0)
                onViewClickListener(it.id)
            }
        }

        unStudyView = headerView.findViewById<View>(R.id.unStudyTv).apply {
            setOnClick {
                setTabSelect(headerView, 1)
                onViewClickListener(it.id)
            }
        }

        studyFinishView = headerView.findViewById<View>(R.id.studyFinishTv).apply {
            setOnClick {
                setTabSelect(headerView, 2)
                onViewClickListener(it.id)
            }
        }

        tabSelectView = headerView.findViewById(R.id.tabSelectView)

        // Each tab step is 70dp, so tab 2 sits two steps, 140dp in pixels, from tab 0.
        tabWidth = context.dpIntToPx(70).toFloat()

        return headerView
    }

    /**
     * After this, setTabSelect still updates tabIndex and runs the animator, but no view changes
     * until createHeaderView runs again.
     */
    fun clearViews() {
        studyingView = null
        unStudyView = null
        studyFinishView = null
        tabSelectView = null
    }

    private val animator: ValueAnimator by lazy {
        // The start and end values are placeholders that setTabSelect replaces before each start,
        // and every frame moves the indicator through translationX.
        ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 200L
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                tabSelectView?.translationX = value
            }
        }
    }

    // When animation is true the indicator jumps without a transition (duration 0)
    fun setTabSelect(v: View?, @IntRange(from = 0, to = 2) index: Int, animation: Boolean = false) {
        // The slide runs from the stored tab to the new one; for example, going from tab 0 to tab
        // 2 animates translationX from 0 to twice tabWidth.
        animator.setFloatValues(tabIndex * tabWidth, index * tabWidth)
        animator.duration = if (animation) 0L else 200L
        animator.start()
        tabIndex = index

        studyingView?.isSelected = index == 0
        unStudyView?.isSelected = index == 1
        studyFinishView?.isSelected = index == 2
    }

    fun bindBanner(headerLayout: View, bannerData: List<GrowthMissionData>) {
        val xBanner = headerLayout.findViewById<XBanner>(R.id.xBanner)
        xBanner.setBannerData(R.layout.layout_growth_plan_mission_card, bannerData)
        // The previous page is restored only if it still exists: page 3 with a new list of 3 cards
        // (pages 0 to 2) is skipped.
        if (bannerIndex < bannerData.size) {
            xBanner.setBannerCurrentItem(bannerIndex)
        }
    }

    private inner class BannerAdapter : XBanner.XBannerAdapter {
        override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
            // A view that is not a ViewGroup or a model that is not GrowthMissionData leaves the
            // card unbound.
            val cardView = view as? ViewGroup ?: return
            val missionData = model as? GrowthMissionData ?: return

            with(cardView) {
                findViewById<GrowthProgressView>(R.id.progressBar).setProgress(missionData.progress)
                findViewById<TextView>(R.id.missionTitleTv).let {
                    it.text = missionData.title
                    // The first card gets the tab01 icon and every later card gets the tab02 icon.
                    if (position == 0) {
                        it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_growth_plan_mission_tab01, 0, 0, 0)
                    } else {
                        it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_growth_plan_mission_tab02, 0, 0, 0)
                    }
                }
                findViewById<TextView>(R.id.finishCountTv).text = missionData.doneDec
                findViewById<TextView>(R.id.targetCountTv).text = missionData.targetDec
            }
        }
    }
}
