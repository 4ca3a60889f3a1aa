/*
 * A WebView that, after default scroll handling, passes every change of scroll offset, new and
 * old, to one optional listener. Setting a listener replaces any earlier one.
 */
package com.allalix.fudao.web

import android.content.Context
import android.webkit.WebView

class FdWebView(context: Context) : WebView(context) {

    private var scrollListener: FdWebView.ScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        this.scrollListener?.onScrolled(l, t, oldl, oldt)
    }

    fun setScrollListener(scrollListener: FdWebView.ScrollListener) {
        this.scrollListener = scrollListener
    }

    interface ScrollListener {
        fun onScrolled(left: Int, top: Int, oldLeft: Int, oldTop: Int)
    }
}
