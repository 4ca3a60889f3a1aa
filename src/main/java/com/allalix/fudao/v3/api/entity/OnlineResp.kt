package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * 老师请求上下线接口的 响应数据
 */
data class OnlineResp(
    val appId: String
):Serializable
