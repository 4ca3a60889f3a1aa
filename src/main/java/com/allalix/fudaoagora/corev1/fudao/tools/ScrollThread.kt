/*
 * Background thread that calls action with step every 350 ms while a touch is held. touchListener
 * sets running on ACTION_DOWN and wakes the thread through lock. ACTION_UP or ACTION_CANCEL clears
 * running, and the loop then waits on lock until the next press. An interrupt during the wait or
 * the sleep ends the loop.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.view.MotionEvent
import android.view.View
import timber.log.Timber

class ScrollThread : Thread() {
    /**
     * Written by the UI thread and read by this thread, so changes are seen without holding lock.
     */
    @Volatile
    private var running = false
    var step = 0
    var action: (Int)-> Unit = {}
    var touchListener: View.OnTouchListener = object :View.OnTouchListener{
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            if(event.action == MotionEvent.ACTION_DOWN){
                running = true
                synchronized(lock){
                    try {
                        // Notifying under lock after setting running pairs with the recheck below,
                        // so a press that lands just before the wait is not lost.
                        lock.notify()
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            } else if(event.action == MotionEvent.ACTION_UP) {
                running = false
            } else if(event.action == MotionEvent.ACTION_CANCEL) {
                running = false
            }
            // Leaves the event unconsumed so the view's own handling continues.
            return false
        }
    }
    private val lock = Object()
    override fun run() {
        while (true) {
            if(!running) {
                try {
                    synchronized(lock){
                        // Checked again under the lock in case a press arrived after the outer
                        // check.
                        if(!running) lock.wait()
                    }

                } catch (e: InterruptedException){
                    // Restores the interrupt flag before leaving the loop.
                    Thread.currentThread().interrupt()
                    break
                }
            }
            // Runs at once on waking, then after each 350 ms sleep. Holding for one second gives
            // calls at about 0, 350 and 700 ms, and the check at 1050 ms then finds running false.
            action(step)
            try{
                Thread.sleep(350)
            }
            catch(e: InterruptedException) {
                Thread.currentThread().interrupt()
                Timber.c("interrupted!!!!!!!!!!!!!!!!!!")
                break
            }
        }
    }
}
