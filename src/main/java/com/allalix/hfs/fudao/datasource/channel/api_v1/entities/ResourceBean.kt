/*
 * Serializable resource record; Gson reads the file extension and creation time from snake_case
 * keys, and the other fields from their property names.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * When no value is passed, createTime defaults to the moment the object is constructed.
 */
public data class ResourceBean(
    val subject: String = "",
    val grade: String = "",
    val id: String = "",
    val username: String = "",
    val title: String = "",
    val url: String = "",
    val urls: List<String> = emptyList(),
    /* 文件类型 */
    @SerializedName("file_ext") val fileType: String = "",
    @SerializedName("create_time") val createTime: Date = Date(),
    val mark: Int = 0
) : Serializable
