/*
 * Serializable request carrying only a lesson token.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class JoinRoomReq(val lessonToken: String) : Serializable
