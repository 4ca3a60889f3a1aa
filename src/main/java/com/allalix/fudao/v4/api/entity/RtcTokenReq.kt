package com.allalix.fudao.v4.api.entity

import java.io.Serializable

/**
 * rtc token 获取  入参
 */
data class RtcTokenReq(val lessonToken: String, val sessionId: Int):Serializable
