/*
 * Holds app version and upgrade details.
 */
package com.allalix.fudao.v4.api.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson reads downloadUrl from the download_url key, while the other fields keep their own names.
 */
data class RtVersion(val version:Int,
                     val upgrade:Int,
                     @SerializedName("download_url")
                     val downloadUrl:String,
                     val appVersion:String,
                     val upgradeDesc:String):Serializable
