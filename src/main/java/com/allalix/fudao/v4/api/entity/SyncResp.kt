/*
 * Serializable sync reply: ops strings, a last flag, remainCount.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class SyncResp(
    val last: Boolean,
    val ops: List<String> = emptyList(),
    val remainCount: Int
):Serializable
