/*
 * Gson model holding two lists of Province entries, both empty by default.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * type has no SerializedName, so Gson matches it to the JSON key "type".
 */
data class Options(
        @SerializedName("province") var province: ArrayList<Province> = arrayListOf(),
        var type: ArrayList<Province> = arrayListOf()):
        Serializable
