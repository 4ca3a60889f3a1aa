package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * password	否	用户输入密码
 * username	用户名
 * verifyCode	否	用户输入验证码登录
 *
 */
data class BindAccountParams(val username: String = "", val verifyCode: String? = null, val password: String? = null) : Serializable
