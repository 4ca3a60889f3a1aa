/*
 * Serializable request carrying a lessonId, an integer sessionId and an integer rtcUid.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class UserRoleInfoReq(
    val lessonId: String,
    val sessionId: Int,
    val rtcUid: Int
) : Serializable
