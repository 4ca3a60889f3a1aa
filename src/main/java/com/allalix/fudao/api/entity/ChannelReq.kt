/*
 * Serializable pair of an integer session id and a URL string.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class ChannelReq(
        val sessionId: Int,
        val url: String
) : Serializable
