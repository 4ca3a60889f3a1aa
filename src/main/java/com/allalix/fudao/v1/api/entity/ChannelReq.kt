/*
 * Serializable request value that pairs an Int session id with a URL string.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class ChannelReq(val sessionId: Int, val url: String) : Serializable
