/*
 * Serializable request holding just the integer session id.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class JoinRtcReq(
    val sessionId: Int
) : Serializable
