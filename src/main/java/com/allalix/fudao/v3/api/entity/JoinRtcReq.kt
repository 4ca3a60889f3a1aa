/*
 * Serializable request holding only the session id.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class JoinRtcReq(val sessionId: Int) : Serializable
