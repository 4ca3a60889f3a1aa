/*
 * Serializable heartbeat request whose only field, rtmState, defaults to 2.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class UserHeartBeatReq(
    val rtmState: Int = 2
) : Serializable
