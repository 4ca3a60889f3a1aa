/*
 * Serializable response holding one role string, with no default.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class UserRoleInfoResp(
        val role: String
) : Serializable
