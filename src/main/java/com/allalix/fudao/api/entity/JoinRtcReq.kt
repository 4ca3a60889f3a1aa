/*
 * Serializable request carrying just an integer session ID, with no default.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class JoinRtcReq(
    val sessionId: Int,
) : Serializable
