package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 *  老师离开直播间 的请求协议
 */
data class LeaveRoomReq(
    val reason: Int,
    val sessionId:Int
):Serializable
