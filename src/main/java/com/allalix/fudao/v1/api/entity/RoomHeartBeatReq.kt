/*
 * Room heartbeat request; rtmState and rtcState default to 2 unless passed, sessionId is required.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class RoomHeartBeatReq(
        val rtmState: Int = 2,
        val rtcState: Int = 2,
        val sessionId: Int
) : Serializable
