/*
 * A serializable response whose only field is an integer session id.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class MicOperateResp(
    val sessionId: Int
) : Serializable
