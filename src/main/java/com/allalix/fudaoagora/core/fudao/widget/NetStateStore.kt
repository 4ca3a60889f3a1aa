/*
 * Samples a primary and a secondary connection state into bounded queues every two seconds, for a
 * view to draw. Callers report each state with update*State. A Timer thread appends the current
 * values, and after each non-NONE sample it posts a four-second reset to STATE_NONE on the main
 * looper. A fresh update cancels that reset. start() clears all history and begins polling, and
 * stop() ends it.
 */
package com.allalix.fudaoagora.core.fudao.widget

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue

class NetStateStore {
    companion object {
        const val STATE_NONE = 0
        const val STATE_GOOD = 1
        const val STATE_BAD = 2

        /**
         * Shared by every instance and read by NetStateView to size one bar per sample, so it sets
         * both the queue trim point and the bar width.
         */
        var sampleLimit: Int = 90
    }

    fun getPrimaryStates(): ConcurrentLinkedQueue<Int> {
        return primaryStates
    }

    fun getSecondaryStates(): ConcurrentLinkedQueue<Int> {
        return secondaryStates
    }

    private var primaryCount: Int = 0
    private var secondaryCount: Int = 0

    @Volatile
    private var primaryState = STATE_NONE
    @Volatile
    private var secondaryState = STATE_NONE

    private var pollTimer: Timer? = null
    private val primaryStates = ConcurrentLinkedQueue<Int>()
    private val secondaryStates = ConcurrentLinkedQueue<Int>()
    private val handler = Handler(Looper.getMainLooper())

    // Reset the state when no update arrives before the delay runs out
    private val secondaryTimeout = Runnable {
        setSecondaryState(STATE_NONE)
    }
    private val primaryTimeout = Runnable {
        setPrimaryState(STATE_NONE)
    }

    inner class GetStateTask: TimerTask() {
        override fun run() {
            recordPrimaryState()
            recordSecondaryState()
        }
    }

    fun setPrimaryState(state: Int) {
        this.primaryState = state
    }

    fun getPrimaryState(): Int {
        return this.primaryState
    }

    fun setSecondaryState(state: Int) {
        this.secondaryState = state
    }

    fun getSecondaryState(): Int {
        return this.secondaryState
    }

    fun start() {
        primaryCount = 0
        secondaryCount = 0
        primaryStates.clear()
        secondaryStates.clear()
        primaryState = STATE_NONE
        secondaryState = STATE_NONE
        if (pollTimer == null) {
            pollTimer = Timer()
        }
        // The first sample comes two seconds after start, then every two seconds on the Timer
        // thread.
        pollTimer?.schedule(GetStateTask(), 2 * 1000.toLong(), 2 * 1000.toLong())
    }

    fun stop() {
        pollTimer?.cancel()
        // A cancelled Timer cannot schedule again, so it is dropped and the next start() builds a
        // new one.
        pollTimer = null
    }

    fun updatePrimaryState(isBad: Boolean) {
        setPrimaryState(if (isBad) STATE_BAD else STATE_GOOD)
        // Removing every pending timeout keeps a state that is still being reported from falling
        // back to STATE_NONE.
        handler.removeCallbacks(primaryTimeout)
    }

    fun updateSecondaryState(isBad: Boolean) {
        setSecondaryState(if (isBad) STATE_BAD else STATE_GOOD)
        handler.removeCallbacks(secondaryTimeout)
    }

    private fun recordPrimaryState() {
        primaryCount++;
        // With sampleLimit 90 the queue grows to 88 entries, then each later tick drops the head
        // before adding, so it stays at 88.
        if (primaryCount >= sampleLimit - 1) {
            primaryStates.poll()
        }
        primaryStates.add(primaryState)
        val primaryState = this.primaryState
        if (primaryState != STATE_NONE) {
            // This is posted on every non-NONE tick, so the state resets to STATE_NONE if no
            // update arrives within four seconds of a sample.
            handler.postDelayed(primaryTimeout, 4 * 1000.toLong())
        }
    }

    private fun recordSecondaryState() {
        secondaryCount++;
        if (secondaryCount >= sampleLimit - 1) {
            secondaryStates.poll()
        }
        secondaryStates.add(secondaryState)
        val secondaryState = this.secondaryState
        if (secondaryState != STATE_NONE) {
            handler.postDelayed(secondaryTimeout, 4 * 1000.toLong())
        }
    }
}
