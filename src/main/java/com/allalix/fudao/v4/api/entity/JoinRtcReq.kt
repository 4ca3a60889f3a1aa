/*
 * Serializable request holding only a session id, with no default.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class JoinRtcReq(val sessionId:Int) : Serializable
