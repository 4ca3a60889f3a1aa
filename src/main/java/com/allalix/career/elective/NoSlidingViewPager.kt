/*
 * A ViewPager that ignores all touch input, so pages change only from code, and the one-argument
 * setCurrentItem always switches without the scroll animation.
 */
package com.allalix.career.elective

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * file_name:    NoSlidingViewPager
 *  class_name:   NoSlidingViewPager
 *  position:     com.allalix.career.elective
 **/
class NoSlidingViewPager @JvmOverloads constructor(
        context: Context
        , attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Returning false here and in onTouchEvent means a swipe never starts a page drag, so touches
     * stay with the child views or go unhandled.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

}
