/*
 * Holds string event names for classroom heartbeat duration and heartbeat failure.
 */
package com.allalix.fudao.v4.event

object UmengEvent {

    const val EVENT_HEART_BEAT_DURATION = "classroom_heart_beat_duration"

    const val EVENT_HEART_BEAT_FAILED = "classroom_heart_beat_failed"
}
