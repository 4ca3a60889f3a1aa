/*
 * Serializable request carrying lessonId, sessionId and rtcUid, all required.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class UserRoleInfoReq(
        val lessonId: String,
        val sessionId: Int,
        val rtcUid: Int
) : Serializable
