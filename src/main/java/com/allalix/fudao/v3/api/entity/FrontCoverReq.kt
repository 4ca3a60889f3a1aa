/*
 * Serializable request pairing a url with a session id.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class FrontCoverReq(val url: String, val sessionId: Int) : Serializable
