/*
 * Serializable request carrying only a lesson token string, with no default.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class JoinRoomReq(
    val lessonToken: String
):Serializable
