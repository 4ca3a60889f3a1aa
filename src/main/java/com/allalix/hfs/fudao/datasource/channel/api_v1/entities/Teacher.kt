package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Description : 助教对象
 */
data class Teacher(
        val id : String ="",
        val name : String = "",
        val avatar: String = "",
        val subject: Int = 0
        ) : Serializable
