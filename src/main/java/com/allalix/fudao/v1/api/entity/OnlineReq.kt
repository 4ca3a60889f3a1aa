package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * 告诉服务器上线
 */
data class OnlineReq(val fudaoToken: String, val role: Int) : Serializable
