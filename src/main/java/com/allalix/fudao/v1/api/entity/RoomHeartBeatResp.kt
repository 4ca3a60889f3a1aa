/*
 * Room heartbeat reply: both single member infos are required, while duration, businessMcStatus
 * and othersClientInfo default to zero or empty.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class RoomHeartBeatResp(
        val duration: Long = 0L,
        val businessMcStatus: Int = 0,
        val clientInfo: RoomMemberInfo,
        val otherClientInfo: RoomMemberInfo,
        val othersClientInfo: List<RoomMemberInfo> = emptyList()
) : Serializable
