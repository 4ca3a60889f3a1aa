package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 密码
 */
data class PasswordParams(
        val oldPassword: String = "",
        val newPassword: String = ""
) : Serializable
