package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 *老师上下麦 的返回协议
 */
data class MicOperateResp(
    val sessionId:Int
):Serializable
