/*
 * Carries a single pack_id string, empty by default, and is Serializable.
 */
package com.allalix.yxrequest.career.famous.request

import java.io.Serializable

data class PlayReq(
    val pack_id: String = "")
    : Serializable
