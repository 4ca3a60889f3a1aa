/*
 * Serializable version record; its SerializedName annotation lets Gson read the JSON key
 * download_url into downloadUrl.
 */
package com.allalix.fudao.v3.api.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RtVersion(
        val version: Int,
        val upgrade: Int,
        @SerializedName(value = "download_url") val downloadUrl: String,
        val appVersion: String,
        val upgradeDesc: String
) : Serializable
