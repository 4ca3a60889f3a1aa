package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * 重置密码
 */
data class ResetPasswordParam(
        val userType: Int, // 学生身份,
        val phone: String,
        val password: String, // 密码
        val vCode: String // 验证码
) : Serializable
