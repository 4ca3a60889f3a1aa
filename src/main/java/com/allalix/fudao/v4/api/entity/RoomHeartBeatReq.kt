/*
 * Serializable heartbeat request whose two state fields both default to 2, so only sessionId has
 * to be given.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class RoomHeartBeatReq (
    val rtmState: Int = 2,
    val rtcState: Int = 2,
    val sessionId: Int
): Serializable
