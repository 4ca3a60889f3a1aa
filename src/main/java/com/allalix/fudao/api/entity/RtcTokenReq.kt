package com.allalix.fudao.api.entity

import java.io.Serializable

/**
 * 获取RTCToken的请求参数
 */
data class RtcTokenReq(
    val lessonToken: String,
    val sessionId: Int,
) : Serializable
