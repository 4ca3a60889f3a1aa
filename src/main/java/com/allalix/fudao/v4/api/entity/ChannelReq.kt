/*
 * Immutable serializable pair of an Int session id and a URL string.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class ChannelReq(val sessionId: Int,
                      val url: String) : Serializable
