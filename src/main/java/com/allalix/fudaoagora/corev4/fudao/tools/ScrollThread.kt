/*
 * A background thread that calls action with value every 350 ms while a touch is held down, and
 * waits on a lock otherwise. touchListener sets running on press and wakes the thread. Release or
 * cancel clears it, so the loop goes back to waiting. An interrupt ends the loop for good.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.view.MotionEvent
import android.view.View
import timber.log.Timber

class ScrollThread : Thread() {
    @Volatile
    private var running = false

    var value = 0

    var action: (Int) -> Unit = {}

    var touchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                running = true
                synchronized(lock) {
                    try {
                        lock.notify()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            MotionEvent.ACTION_UP -> running = false
            MotionEvent.ACTION_CANCEL -> running = false
        }
        // Returning false leaves the event unconsumed, so the view keeps handling the touch.
        false
    }

    private val lock = Object()

    override fun run() {

        while (true) {
            if (!running) {
                try {
                    synchronized(lock) {
                        // running is checked again under the lock. A press that sets it and
                        // notifies between the outer check and this wait is therefore not missed.
                        if (!running) lock.wait()
                    }
                } catch (e: InterruptedException) {
                    currentThread().interrupt()
                    break
                }
            }
            // This runs right after waking, then repeats every 350 ms until released.
            action(value)
            try {
                sleep(350)
            } catch (e: InterruptedException) {
                currentThread().interrupt()
                Timber.d("interrupted!!!!!!!!!!!!!!!!!!")
                break
            }
        }
    }
}
