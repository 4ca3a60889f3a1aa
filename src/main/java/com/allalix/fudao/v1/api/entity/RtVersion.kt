/*
 * Version-check payload; Gson reads the JSON key download_url into downloadUrl, and the other
 * fields match their property names.
 */
package com.allalix.fudao.v1.api.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RtVersion(
        val version:Int,
        val upgrade:Int,
        @SerializedName("download_url") val downloadUrl: String,
        val appVersion: String,
        val upgradeDesc:String ):Serializable
