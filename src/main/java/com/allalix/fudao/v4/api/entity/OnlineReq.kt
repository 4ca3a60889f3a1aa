/*
 * Serializable request pairing a token string with an integer role code.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class OnlineReq(
    val fudaoToken: String,
    val role: Int
) : Serializable
