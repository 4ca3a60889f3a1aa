/*
 * Holds the fixed event-name strings used to report classroom heartbeat duration and heartbeat
 * failures.
 */
package com.allalix.fudao.v1.event

object UmengEvent {
    const val heartBeatDurationEvent = "classroom_heart_beat_duration"
    const val heartBeatFailedEvent = "classroom_heart_beat_failed"
}
