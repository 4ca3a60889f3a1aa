/*
 * Carries old and new password strings together as one Serializable request.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class PasswordParams(
        val oldPassword: String = "",
        val newPassword: String = ""
) : Serializable
