/*
 * Serializable request carrying a single lesson token string.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class JoinRoomReq(val lessonToken: String): Serializable
