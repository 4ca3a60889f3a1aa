package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 随堂同步资源数据模型
 */
data class MultipleResourceItem(
    val id: String = "",
    val type: Int? = null,
    val urls: List<String> = emptyList(),
    val title: String = "",
    val subject: Int = 0,
    val grade: Int? = null,
    val isFavorite: Boolean = false,
    val createTime: Long
) : Serializable
