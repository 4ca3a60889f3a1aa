/*
 * Runs action(position) again and again on a background thread while a view is held down.
 * touchListener sets pressed on a down event and wakes the thread through lock, and an up or
 * cancel event clears it. After that, the loop blocks in wait when it next reaches the top. The
 * caller sets position before forwarding the down event, and interrupting the thread ends the
 * loop.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.view.MotionEvent
import android.view.View
import timber.log.Timber

class ScrollThread : Thread() {

    /**
     * Volatile lets the loop thread see writes made from the touch thread without holding the
     * lock.
     */
    @Volatile
    private var pressed = false

    private var position = 0

    private val lock = java.lang.Object()

    var action: ((Int) -> Unit) = {}

    var touchListener: View.OnTouchListener =
        object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    pressed = true
                    synchronized(lock) {
                        try {
                            lock.notify()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    pressed = false
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    pressed = false
                }
                return false
            }
        }

    override fun run() {
        while (true) {
            if (!pressed) {
                try {
                    synchronized(lock) {
                        // Checking again while holding the lock means a notify sent between the
                        // outer check and wait cannot be lost.
                        if (!pressed) lock.wait()
                    }
                } catch (e: InterruptedException) {
                    currentThread().interrupt()
                    break
                }
            }
            // The action runs on this background thread, once right after the thread wakes and
            // then every 350 ms.
            action(position)
            try {
                Thread.sleep(350)
            } catch (e: InterruptedException) {
                currentThread().interrupt()
                Timber.d("interrupted!!!!!!!!!!!!!!!!!!")
                break
            }
        }
    }

    fun setPosition(position: Int) {
        this.position = position
    }
}
