/*
 * Pairs en and zh strings, empty by default, under JSON keys of the same names.
 */
package com.allalix.yxrequest.career.cwb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Subject(@SerializedName("en") var en: String = "", @SerializedName("zh") var zh: String = "") : Serializable
