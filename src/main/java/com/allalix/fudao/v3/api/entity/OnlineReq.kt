package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * 老师请求上下线接口的 数据实体
 *
 */
data class OnlineReq(
    val fudaoToken:String,
    val role:Int //参考 OnlineRole.value
):Serializable
