/*
 * Holds event name constants for reporting heartbeat duration and heartbeat failure.
 */
package com.allalix.fudao.v3.event

object UmengEvent {
    /**
     * 心跳时长
     */
    const val HEART_BEAT_DURATION_EVENT = "classroom_heart_beat_duration"
    /**
     * 心跳失败
     */
    const val HEART_BEAT_FAILED_EVENT = "classroom_heart_beat_failed"
}
