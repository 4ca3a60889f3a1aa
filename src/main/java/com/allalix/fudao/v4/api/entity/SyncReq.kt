/*
 * Request body for a sync within one session, with an opsId and a limit.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class SyncReq(
    val opsId:Int,
    val limit: Int,
    val sessionId:Int
):Serializable
