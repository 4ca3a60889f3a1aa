/*
 * Carries a room heartbeat reply with member details for this client and for the others.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

/**
 * The two single member fields have no defaults, so callers must always pass them.
 */
data class RoomHeartBeatResp(val duration:Long = 0,
                             val businessMcStatus:Int = 0,
                             val clientInfo: RoomMemberInfo,
                             val otherClientInfo: RoomMemberInfo,
                             val othersClientInfo: List<RoomMemberInfo> = emptyList()):Serializable
