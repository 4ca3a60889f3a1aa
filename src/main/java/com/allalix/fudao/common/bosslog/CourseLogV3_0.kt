/*
 * Holds one const string and a single reusable stopwatch. consumeElapsed returns the milliseconds
 * since startTime and then clears it.
 */
package com.allalix.fudao.common.bosslog

object CourseLogV3_0 {

    const val skptXbTlsjShow = "skpt_xb_tlsj_show"

    @JvmStatic
    fun consumeElapsed(): Long {
        val duration = if (startTime == 0L) {
            0L
        } else {
            System.currentTimeMillis() - startTime
        }
        startTime = 0
        return duration
    }

    /**
     * Epoch-millisecond start stamp, where 0 means unset and makes consumeElapsed return 0. It is
     * public, so callers set it by direct assignment.
     */
    var startTime: Long = 0
}
