/*
 * Tracks the header pager. While the pager is dragged or settling, the fragment's isAimScroll is
 * true, and it goes back to false once the pager is idle.
 */
package com.allalix.fudao.lessonplan.growth

import android.support.v4.view.ViewPager
import com.allalix.fudaoview.weight.HackyViewPager

internal class HeaderPageChangeListener(private val pager: HackyViewPager,
                                        private val fragment: GrowthFragment) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            fragment.isAimScroll = true
        } else {
            fragment.isAimScroll = false
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The fragment shows the packages for the selected page 300 ms later, posted through the
        // pager.
        pager.postDelayed({
            fragment.showAimPackages(position)
        }, 300)
    }
}
