package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * 上线返回消息
 */
data class OnlineResp(val appId: String) : Serializable
