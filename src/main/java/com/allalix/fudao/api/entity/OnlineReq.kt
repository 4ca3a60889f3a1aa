package com.allalix.fudao.api.entity

import java.io.Serializable

/**
 * @param fudaoToken 通过init接口获取到的Token
 * @param role 身份标识
 *
 */
data class OnlineReq(
    val fudaoToken: String,
    val role: Int
) : Serializable
