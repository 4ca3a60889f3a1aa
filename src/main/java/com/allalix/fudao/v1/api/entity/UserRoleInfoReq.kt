/*
 * Serializable request pairing a lesson id and session id with an RTC uid.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class UserRoleInfoReq(val lessonId: String, val sessionId: Int, val rtcUid: Int) : Serializable
