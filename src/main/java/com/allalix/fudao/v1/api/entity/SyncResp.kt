/*
 * Serializable sync reply; ops defaults to an empty list when omitted.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class SyncResp(val last: Boolean, val ops: List<String> = emptyList(), val remainCount: Int) : Serializable
