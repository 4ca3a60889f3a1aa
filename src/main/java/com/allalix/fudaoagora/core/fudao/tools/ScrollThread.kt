/*
 * Runs a background loop that calls action(step) about every 350 ms while a touch is held, and
 * otherwise waits on lock. touchListener sets pressed on down, clears it on up or cancel, and
 * wakes the loop. Interrupting the thread stops the loop for good. action runs on this thread, not
 * the UI thread.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.view.MotionEvent
import android.view.View
import timber.log.Timber

class ScrollThread : Thread() {
    var step = 0
    private val lock = java.lang.Object()
    /**
     * Volatile because the UI thread writes this field and the loop reads it outside the lock.
     */
    @Volatile
    private var pressed = false

    var touchListener = View.OnTouchListener { v, ev ->
        if (ev.action == MotionEvent.ACTION_DOWN) {
            pressed = true
            synchronized(lock) {
                try {
                    lock.notify()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (ev.action == MotionEvent.ACTION_UP) {
            pressed = false
        } else if (ev.action == MotionEvent.ACTION_CANCEL) {
            pressed = false
        }
        // Never consumes the event, so the host view still receives clicks.
        false
    }

    var action: ((Int) -> Unit) = {

    }

    override fun run() {
        while (true) {
            if (!pressed) {
                try {
                    synchronized(lock) {
                        // Checks again under the lock, so a press whose notify ran between the
                        // outer check and this point is not missed.
                        if (!pressed) lock.wait()
                    }
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag and leaves the loop, which ends the thread.
                    Thread.currentThread().interrupt()
                    break
                }
            }
            // The first call comes immediately after the press. After release, the current sleep
            // finishes and then the loop waits again.
            action.invoke(step)
            try {
                sleep(350L)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                Timber.c("interrupted!!!!!!!!!!!!!!!!!!")
                break
            }

        }
    }
}
