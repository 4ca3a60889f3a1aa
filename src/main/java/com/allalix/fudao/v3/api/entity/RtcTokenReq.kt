/*
 * Serializable request pairing a lesson token string with an integer session id.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class RtcTokenReq(val lessonToken: String, val sessionId: Int) : Serializable
