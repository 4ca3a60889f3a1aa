/*
 * Serializable request pairing a url string with an integer session id.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class FrontCoverReq(
        val url: String,
        val sessionId: Int
): Serializable
