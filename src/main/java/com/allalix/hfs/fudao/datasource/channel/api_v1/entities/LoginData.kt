package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 登录接口返回的数据
 */
data class LoginData(
    val id: String = "",
    val sid: String = "",
    @SerializedName("username")
    val afdUsername: String = "",
    val name: String = "",
    val avatar: String = "",
    val token: String = ""
) : Serializable
