package com.allalix.fudaoview.weight

import android.annotation.SuppressLint
import android.content.Context
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager that ignores IllegalArgumentException thrown while handling
 * touch events (e.g. pointerIndex out of range) and whose paging can be
 * switched off.
 */
open class HackyViewPager : ViewPager {

    /**
     * Whether paging is enabled. The default is enabled.
     */
    var isPagingEnabled = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            // With paging off this returns false before ViewPager sees the event, so no swipe
            // starts.
            return isPagingEnabled && super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            return false
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            // With paging off the touch is reported as unhandled and ViewPager never scrolls.
            return isPagingEnabled && super.onTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            return false
        }

    }

}
