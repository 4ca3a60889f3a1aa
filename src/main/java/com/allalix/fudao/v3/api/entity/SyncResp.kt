/*
 * Serializable sync reply holding an ops list (empty by default), a last flag and a remainCount.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class SyncResp(
    val last: Boolean,
    val ops: List<String> = emptyList(),
    val remainCount: Int
) : Serializable
