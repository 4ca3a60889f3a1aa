/*
 * Holds the Gson-parsed fill options reply: two year numbers, option lists grouped under string
 * keys, subjects and a state code, all Serializable so the object can be passed whole.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and absent JSON keys keep
 * these values; the LinkedHashMap keeps options in JSON key order, and xgkState falls back to -1.
 */
data class IntelligenceFillOptions(
        @SerializedName("gk_year") var gkYear: Int = 0,
        @SerializedName("latest_year") var latestYear: Int = 0,
        @SerializedName("options") var options: LinkedHashMap<String, ArrayList<IntelligenceFillOption>> = LinkedHashMap(),
        @SerializedName("subjects") var subjects: ArrayList<Subject> = arrayListOf(),
        @SerializedName("xgk_state") var xgkState: Int = -1):Serializable
