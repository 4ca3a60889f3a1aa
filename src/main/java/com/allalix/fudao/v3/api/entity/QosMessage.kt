package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * qos 的消息体
 */
data class QosMessage(
    val time: Long,
    val username: String,
    val channel: Int,// 0

    val type: String,
    // hb
    // netMetric
    // mic
    // voice
    var event: Any
):Serializable
