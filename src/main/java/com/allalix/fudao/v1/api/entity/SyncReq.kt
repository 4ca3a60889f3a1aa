/*
 * Serializable request holding an ops id, a limit and a session id.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class SyncReq(
  val opsId: Int,
  val limit: Int,
  val sessionId: Int
) : Serializable
