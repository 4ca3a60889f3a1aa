package com.allalix.fudao.api.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 版本更新信息
 */
data class RtVersion(
    val version: Int,
    val upgrade: Int,
    @SerializedName("download_url")
    val downloadUrl: String,
    val appVersion: String,
    val upgradeDesc: String
): Serializable
