/*
 * Serializable request pairing a required URL with a session id.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class FrontCoverReq(
    val url: String,
    val sessionId: Int
) : Serializable
