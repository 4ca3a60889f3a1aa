/*
 * Serializable code-check result; defaults are false, empty name and role zero.
 */
package com.allalix.yxrequest.career.vip.entity

import java.io.Serializable

data class CodeVerificationRole(
        val is_activation: Boolean = false,
        val role_name: String = "",
        val role: Int = 0
) : Serializable {
}
