package com.allalix.fudao.api.entity

import java.io.Serializable

/**
 * @param time 事件发生时间，UTC时间
 * @param username 发件人用户名
 * @param channel 频道号，rtc为 2，rtm 为 3
 * @param type 事件类型
 * @param event 不同的事件type下对应的不同的事件参数
 *
 */
data class QosMessage(
    val time: Long, val username: String,
    val channel: Int, val type: String,
    var event: Any
) : Serializable
