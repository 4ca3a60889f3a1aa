/*
 * Adapts a SwipeRefreshLayout to RefreshDelegate: showRefresh and finishRefresh toggle its
 * spinning indicator, and enableRefresh turns the swipe gesture on or off.
 */
package com.allalix.fudaobase.mvp

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allalix.base.RefreshDelegate

/**
 * FileName : RefreshWrapper
 * 将 SwipeRefreshLayout 封装为 RefreshDelegate
 */
class RefreshWrapper(val refreshLayout: SwipeRefreshLayout) : RefreshDelegate {
    override fun finishRefresh() {
        refreshLayout.isRefreshing = false
    }

    override fun showRefresh() {
        refreshLayout.isRefreshing = true
    }

    override fun enableRefresh(enable: Boolean) {
        refreshLayout.isEnabled = enable
    }
}
