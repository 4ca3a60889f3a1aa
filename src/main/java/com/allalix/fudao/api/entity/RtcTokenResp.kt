package com.allalix.fudao.api.entity

import java.io.Serializable

/**
 * 获取RTCToken—响应
 */
data class RtcTokenResp(
    val rtcToken: String,
) : Serializable
