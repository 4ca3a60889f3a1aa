/*
 * Holds the fields of a registration request as one serializable, immutable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * Callers must pass userType, phone, password and vCode; the other fields default to 0 or an empty
 * string.
 */
data class RegisterParam(
        val userType: Int, // 学生身份,
        val phone: String,
        val password: String, // 密码
        val vCode: String, // 验证码
        val grade:Int = 0, // 年级
        val studentName: String = "", // 学生姓名
        val inviteCode: String = "", // 邀请码（选填）
        val recommendInfo: String = ""
) : Serializable
