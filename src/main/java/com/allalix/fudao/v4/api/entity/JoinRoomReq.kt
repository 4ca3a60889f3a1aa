/*
 * Serializable request carrying only a lesson token, with no default.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class JoinRoomReq(
    val lessonToken: String
) : Serializable
