/*
 * Serializable request pairing a URL string with an integer session ID.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class FrontCoverReq(
    val url: String,
    val sessionId: Int
):Serializable
