/*
 * Turns setRefreshing calls into runnables posted on this view. requestShow and requestHide each
 * cancel the other's pending runnable. The four fields record whether a runnable is queued,
 * whether a hide was asked for, and when the indicator appeared.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.util.AttributeSet
import com.allalix.fudaoview.R

/**
 * Shows the refresh indicator only after a short delay and, once shown,
 * keeps it visible for a minimum time.
 */
class ContentSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    companion object {
        private const val MIN_SHOW_TIME_MS = 1000L
        private const val SHOW_DELAY_MS = 500L
    }

    /**
     * The time showRunnable displayed the indicator; it is -1 while the indicator was not shown
     * that way.
     */
    private var startTime = -1L
    private var hidePending = false
    private var showPending = false
    /**
     * Stops a show runnable that still runs after a hide request from displaying the indicator.
     */
    private var hideRequested: Boolean = false

    private val showRunnable = Runnable {
        showPending = false
        if (!hideRequested) {
            startTime = System.currentTimeMillis()
            super.setRefreshing(true)
        }
    }

    private val hideRunnable = Runnable {
        hidePending = false
        startTime = -1
        super.setRefreshing(false)
    }

    init {
        setColorSchemeColors(*resources.getIntArray(R.array.swipeRefreshColors))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes queued runnables so none runs after the view is detached.
        cancelPending()
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            requestShow()
        } else {
            requestHide()
        }
    }

    private fun requestShow() {
        startTime = -1
        hideRequested = false
        removeCallbacks(hideRunnable)
        hidePending = false
        // Repeated show requests within the delay keep the first post, so the delay does not
        // restart.
        if (!showPending) {
            postDelayed(showRunnable, SHOW_DELAY_MS)
            showPending = true
        }
    }

    private fun requestHide() {
        hideRequested = true
        removeCallbacks(showRunnable)
        showPending = false
        val elapsedTime = System.currentTimeMillis() - startTime
        // Example: shown at t=1000 and hidden at t=1300 gives elapsed 300, so the hide is posted
        // 700 ms later. With startTime -1 the elapsed value means nothing, so that case hides at
        // once.
        if (elapsedTime < MIN_SHOW_TIME_MS && startTime != -1L) {
            if (!hidePending) {
                postDelayed(hideRunnable, MIN_SHOW_TIME_MS - elapsedTime)
                hidePending = true
            }
        } else {
            super.setRefreshing(false)
        }
    }

    private fun cancelPending() {
        removeCallbacks(hideRunnable)
        removeCallbacks(showRunnable)
    }
}
