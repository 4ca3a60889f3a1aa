/*
 * Keeps a rolling history of the network state for a strip display. start fills stateQueue with
 * SAMPLE_COUNT unknown entries and schedules a Timer task. Every 2 s, on the timer thread, that
 * task drops the oldest entry and appends currentState, so 90 samples cover the last 180 s. A
 * sampled known state reverts to unknown 4 s later unless setNetworkConnected is called again.
 */
package com.allalix.fudaoagora.corev3.fudao.widget

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue

class SingleNetStateStore {

    private var tickCount: Int = 0

    /**
     * Volatile because the timer thread reads it while callers and the main-looper reset write it.
     */
    @Volatile
    var currentState: Int = STATE_UNKNOWN

    private var timer: Timer? = null

    private fun recordSample() {
        tickCount++
        if (tickCount > SAMPLE_COUNT) {
            stateQueue.poll()
        }
        stateQueue.add(currentState)
        if (currentState != STATE_UNKNOWN) {
            handler.postDelayed(resetRunnable, 4000)
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    private val resetRunnable = Runnable {
        //无网络情况，一段时间之后显示灰色条带，表示网络状态未知
        currentState = STATE_UNKNOWN
    }

    fun start() {
        // Starting at SAMPLE_COUNT makes the very first sample poll, keeping the queue at 90
        // entries.
        tickCount = SAMPLE_COUNT
        currentState = STATE_UNKNOWN
        stateQueue.clear()
        for (i in 0 until SAMPLE_COUNT) {
            stateQueue.add(currentState)
        }
        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(GetStateTask(), 2000, 2000)
    }

    fun stop() {
        // A cancelled Timer cannot be scheduled again, so it is dropped and start creates a new
        // one.
        timer?.cancel()
        timer = null
    }

    fun setNetworkConnected(connected: Boolean) {
        currentState = if (connected) {
            STATE_BAD
        } else {
            STATE_GOOD
        }
        handler.removeCallbacks(resetRunnable)
    }
    inner class GetStateTask : TimerTask() {
        override fun run() {
            recordSample()
        }
    }

    val stateQueue = ConcurrentLinkedQueue<Int>()

    companion object {
        const val SAMPLE_COUNT = 90
        const val STATE_GOOD = 1
        const val STATE_BAD = 2
        const val STATE_UNKNOWN = 0
    }
}
