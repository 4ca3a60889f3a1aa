/*
 * Serializable sync request holding three required integers: opsId, limit and sessionId.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class SyncReq(val opsId: Int, val limit: Int, val sessionId: Int) : Serializable
