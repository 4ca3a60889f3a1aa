/*
 * Serializable response that carries only an integer session id.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class MicOperateResp(
    val sessionId: Int
) : Serializable
