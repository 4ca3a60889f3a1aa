/*
 * Serializable resource record in which most fields have defaults, but createTime and fdGrade must
 * be passed to the constructor.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * searchType defaults to 1, while type and grade stay null when not given, unlike the required
 * fdGrade.
 */
data class NewResourceItem(
    val searchType: Int = 1,//"搜索类型",
    val type: Int? = null,
    val fileType: String = "",//"文件类型",
    val url: String = "",
    val grade: Int? = null,
    val isFavorite: Boolean = false,
    val id: String = "",
    val subject: Int = 0,
    val title: String = "",
    val createTime: Long,
    val fdGrade: Int,
    val kns: Int = 0
) : Serializable
