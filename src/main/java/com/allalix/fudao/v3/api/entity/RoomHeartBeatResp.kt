/*
 * Serializable heartbeat response pairing a duration and a status code with RoomMemberInfo
 * records; both single-member fields must be supplied.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class RoomHeartBeatResp(
        val duration: Long = 0,
        val businessMcStatus: Int = 0,
        val clientInfo: RoomMemberInfo,
        val otherClientInfo: RoomMemberInfo,
        val othersClientInfo: List<RoomMemberInfo> = listOf()
) : Serializable
