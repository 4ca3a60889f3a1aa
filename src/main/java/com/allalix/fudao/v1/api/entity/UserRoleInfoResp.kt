/*
 * Serializable response that holds only a role string.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class UserRoleInfoResp(val role: String) : Serializable
