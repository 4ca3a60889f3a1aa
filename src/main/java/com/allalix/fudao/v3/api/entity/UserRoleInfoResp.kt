/*
 * Serializable response holding a single role string.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class UserRoleInfoResp(
    val role: String
) : Serializable
