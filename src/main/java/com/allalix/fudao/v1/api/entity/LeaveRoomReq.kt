package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * 离开房间请求
 */
data class LeaveRoomReq(val reason: Int, val sessionId: Int) : Serializable
