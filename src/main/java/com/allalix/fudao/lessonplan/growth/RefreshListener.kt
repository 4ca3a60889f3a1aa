/*
 * Adapts a Kotlin lambda to the swipe-refresh listener and runs it on each refresh.
 */
package com.allalix.fudao.lessonplan.growth

import android.support.v4.widget.SwipeRefreshLayout

internal class RefreshListener(private val refreshAction: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        refreshAction()
    }
}
