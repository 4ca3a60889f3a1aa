/*
 * A TimerTask that adds one to duration on each run unless paused, so with a one-second period
 * duration counts active seconds.
 */
package com.allalix.fudao.bussiness.globletools

import java.util.TimerTask

/**
 * Counts elapsed seconds while not paused.
 */
class DurationTask(val type: Int, val id: Long) : TimerTask() {
    var duration: Int = 0
    var paused: Boolean = false

    override fun run() {
        if (!paused) {
            duration++
        }
    }
}
