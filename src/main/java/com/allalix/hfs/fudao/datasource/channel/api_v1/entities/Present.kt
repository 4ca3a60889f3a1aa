package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 推荐资料
 */
data class Present(
    val id: String = "",
    val intro: String = "",
    val name: String = "",
    val pictures: List<String> = emptyList(),
    val type: Int=1//1.PDF 2.图片
): Serializable
