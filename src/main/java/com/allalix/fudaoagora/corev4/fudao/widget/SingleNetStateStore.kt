/*
 * Samples one network state every 2 s on a Timer thread into a bounded history that a view draws.
 * Callers report quality with setNetworkBad, which also cancels pending resets. Each recorded
 * non-NONE sample posts a main-thread reset to STATE_NONE after 4 s, so the state falls back to
 * NONE once reports stop.
 */
package com.allalix.fudaoagora.corev4.fudao.widget

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue

class SingleNetStateStore {
    companion object {
        //    状态机
        const val STATE_NONE = 0
        const val STATE_GOOD = 1
        const val STATE_BAD = 2
        //    最大可统计数
        const val MAX_SAMPLES = 90
    }

    private var currentState: Int = STATE_NONE

    private var timer: Timer? = null

    /**
     * A concurrent queue, because samples are added on the Timer thread while the view iterates it
     * on the main thread; the head holds the oldest sample.
     */
    val stateHistory: ConcurrentLinkedQueue<Int> = ConcurrentLinkedQueue()

    //    记录历史变化
    private fun recordState() {
        // The size is checked before adding, so the history holds at most MAX_SAMPLES entries.
        if (stateHistory.size >= MAX_SAMPLES) {
            stateHistory.poll()
        }
        stateHistory.add(currentState)
        if (currentState != STATE_NONE){
            // Example: BAD reported at 0 s and sampled at 1 s and 3 s queues resets for 5 s and 7
            // s; without another report the state becomes NONE at 5 s.
            handler.postDelayed(resetStateRunnable,4000L)
        }
    }

    // TimerTask
    inner class GetStateTask : TimerTask() {
        override fun run() {
            recordState()
        }
    }

    //    开始统计
    fun startPolling() {
        currentState = 0
        stateHistory.clear()
        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(GetStateTask(), 2000L, 2000L)
    }

    //    结束统计
    fun stopPolling() {
        // A cancelled Timer cannot schedule again, so it is dropped and the next startPolling
        // creates a new one.
        timer?.cancel()
        timer = null
    }

    //      重置状态
    private val handler =  Handler(Looper.getMainLooper())
    private val resetStateRunnable = Runnable {
        setState(STATE_NONE)
    }
    //    获取状态
    fun getState() = currentState

    //    直接设置状态
    fun setState(state: Int) {
        currentState = state
    }

    //    设置网络状态
    fun setNetworkBad(bad: Boolean) {
        if (bad) {
            setState(STATE_BAD)
        } else {
            setState(STATE_GOOD)
        }
        handler.removeCallbacks(resetStateRunnable)
    }
}
