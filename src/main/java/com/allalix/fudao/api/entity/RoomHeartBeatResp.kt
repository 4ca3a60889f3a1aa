/*
 * Serializable holder of a duration, a status code and RoomMemberInfo entries; both single entries
 * must be given, while the list defaults to empty.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class RoomHeartBeatResp(
    val duration: Long = 0L,
    val businessMcStatus: Int = 0,
    val clientInfo: RoomMemberInfo,
    val otherClientInfo: RoomMemberInfo,
    val othersClientInfo: List<RoomMemberInfo> = emptyList(),
) : Serializable
