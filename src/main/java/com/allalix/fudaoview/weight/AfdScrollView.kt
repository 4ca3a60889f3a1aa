/*
 * A NestedScrollView that passes each scroll-offset change to at most one listener, after the base
 * class has handled it.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet

class AfdScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : NestedScrollView(context, attrs, defStyleAttr) {

    interface ScrollListener {
        fun onScrolled(left: Int, top: Int, oldLeft: Int, oldTop: Int)
    }

    private var scrollListener: ScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Arguments are the new left and top offsets, then the previous ones.
        scrollListener?.onScrolled(l, t, oldl, oldt)
    }

    /**
     * Replaces any earlier listener.
     */
    fun setScrollListener(scrollListener: ScrollListener) {
        this.scrollListener = scrollListener
    }
}
