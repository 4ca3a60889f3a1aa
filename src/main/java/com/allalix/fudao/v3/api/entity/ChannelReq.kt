/*
 * Serializable pair of an integer sessionId and a URL string.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class ChannelReq(
        val sessionId: Int,
        val url: String): Serializable
