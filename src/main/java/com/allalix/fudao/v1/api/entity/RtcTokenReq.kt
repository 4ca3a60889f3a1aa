/*
 * Request body carrying a lessonToken and a sessionId; neither field has a default.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class RtcTokenReq(
        val lessonToken: String,
        val sessionId: Int
) : Serializable
