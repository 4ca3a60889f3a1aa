/*
 * Gson model pairing the en and zh strings of one subject.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both strings default to empty when the key is absent.
 */
data class Subject(@SerializedName("en") var en: String="",
                   @SerializedName("zh") var zh: String=""):Serializable
