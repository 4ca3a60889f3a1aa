/*
 * Serializable record of a time, a username, a channel, a type string and a mutable event payload
 * of any type.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class QosMessage(
    val time: Long,
    val username: String,
    val channel: Int,
    val type: String,
    var event: Any
) : Serializable
