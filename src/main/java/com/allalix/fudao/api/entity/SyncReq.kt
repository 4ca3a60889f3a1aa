/*
 * Serializable request of opsId, limit and sessionId, all required Ints.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class SyncReq(
    val opsId: Int,
    val limit:Int,
    val sessionId: Int
) : Serializable
