package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 *  教室的心跳 请求协议
 */
data class RoomHeartBeatReq(
    val rtmState: Int  = 2,//1：表示断开，2：表示连接
    val rtcState: Int  = 2,//1：表示断开，2：表示连接
    val sessionId:Int
):Serializable
