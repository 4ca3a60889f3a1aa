/*
 * Keeps a rolling 90-sample history of network quality. A timer thread records the current state
 * every 2 seconds, while reportNetworkState updates that state. The state falls back to idle 4
 * seconds after a sample unless a new report cancels the reset.
 */
package com.allalix.fudaoagora.corev1.fudao.widget

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue

class SingleNetStateStore {

    companion object {
        const val STATE_IDLE = 0
        const val STATE_NORMAL = 1
        const val STATE_POOR = 2
        const val MAX_SAMPLES = 90
    }

    var currentState = STATE_IDLE
    private var pollTimer: Timer? = null
    val stateHistory = ConcurrentLinkedQueue<Int>()
    private var sampleCount = 0

    private val handler: Handler = Handler(Looper.getMainLooper())
    private val resetRunnable = Runnable { currentState = STATE_IDLE }

    fun startPolling() {
        // Prefilling 90 idle entries with the count already at the maximum makes every later
        // sample evict the oldest, so the queue stays at 90 samples, or three minutes.
        sampleCount = MAX_SAMPLES
        currentState = STATE_IDLE
        stateHistory.clear()
        repeat(times = MAX_SAMPLES) {
            stateHistory.add(currentState)
        }
        if (pollTimer == null) {
            pollTimer = Timer()
        }
        pollTimer?.schedule(GetStateTask(), 2000, 2000)
    }

    fun stopPolling() {
        pollTimer?.cancel()
        pollTimer = null
    }

    fun reportNetworkState(isPoor: Boolean) {
        currentState = if (isPoor) STATE_POOR else STATE_NORMAL
        // Cancels every pending reset, so only samples taken after this report can schedule a new
        // one.
        handler.removeCallbacks(resetRunnable)
    }

    inner class GetStateTask : TimerTask() {
        override fun run() {
            recordSample()
        }
    }

    private fun recordSample() {
        sampleCount++
        if (sampleCount > MAX_SAMPLES) {
            stateHistory.poll()
        }
        stateHistory.add(currentState)
        if (currentState != STATE_IDLE) {
            handler.postDelayed(resetRunnable, 4_000L)
        }
    }

}
