package com.allalix.fudao.api.entity

import java.io.Serializable

/**
 * 获取RTMToken—响应
 */
data class RtmTokenResp(
    val rtmToken: String,
) : Serializable
