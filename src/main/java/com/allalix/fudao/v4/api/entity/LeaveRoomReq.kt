/*
 * Serializable request pairing an integer reason code with an integer session id.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class LeaveRoomReq(
    val reason: Int,
    val sessionId: Int
) : Serializable
