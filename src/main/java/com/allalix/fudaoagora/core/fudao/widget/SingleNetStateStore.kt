/*
 * Keeps a rolling window of MAX_SAMPLES network-state samples for a view to draw. start() fills
 * the queue with 90 UNKNOWN entries and schedules a Timer task. Every 2 s that task appends
 * currentState and drops the oldest entry, so the size stays at 90. The queue is concurrent
 * because the timer thread writes it while the view reads it on the main thread. A sampled known
 * state posts a reset to UNKNOWN 4 s later, and the next updateNetworkState cancels it.
 */
package com.allalix.fudaoagora.core.fudao.widget

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue

class SingleNetStateStore {
    var currentState: Int = STATE_UNKNOWN
    val stateQueue = ConcurrentLinkedQueue<Int>()
    private var sampleCount = 0
    private var timer: Timer? = null
    private val handler = Handler(Looper.getMainLooper())
    private val resetTask = Runnable {
        currentState = STATE_UNKNOWN
    }

    companion object {
        const val STATE_OK = 1
        const val STATE_FAILED = 2
        const val STATE_UNKNOWN = 0
        const val MAX_SAMPLES = 90
    }

    fun start() {
        // Starting at MAX_SAMPLES means the first sample makes 91 > 90 and polls, so the queue
        // never grows past 90.
        sampleCount = MAX_SAMPLES
        // 状态归零
        currentState = STATE_UNKNOWN
        stateQueue.clear()
        repeat(MAX_SAMPLES, {
            stateQueue.add(currentState)
        })
        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(GetStateTask(), 2_000L, 2_000L)
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }

    fun updateNetworkState(isFailed: Boolean) {
        currentState = if (isFailed) STATE_FAILED else STATE_OK
        // removeCallbacks drops every pending reset posted by earlier samples, so the fresh state
        // is not cleared by them.
        handler.removeCallbacks(resetTask)
    }

    private fun recordSample() {
        sampleCount++
        if (sampleCount > MAX_SAMPLES) {
            stateQueue.poll()
        }
        stateQueue.add(currentState)
        if (currentState != STATE_UNKNOWN) {
            handler.postDelayed(resetTask, 4_000L)
        }
    }

    inner class GetStateTask : TimerTask() {
        override fun run() {
            recordSample()
        }
    }
}
