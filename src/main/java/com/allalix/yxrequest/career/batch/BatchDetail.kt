/*
 * Describes one batch entry parsed by Gson, with a string id read from the _id key, a display
 * name, a score kept as text and a sort order.
 */
package com.allalix.yxrequest.career.batch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * score stays a String, so numeric comparisons must parse it first, and every field has a default,
 * which gives Gson a no-argument constructor.
 */
data class BatchDetail(
        @SerializedName("category")
        var category: Int = 0,
        @SerializedName("display")
        var display: Int = 0,
        @SerializedName("_id")
        var id: String = "",
        @SerializedName("name")
        var name: String = "",
        @SerializedName("province")
        var province: String = "",
        @SerializedName("province_id")
        var provinceId: Int = 0,
        @SerializedName("score")
        var score: String = "",
        @SerializedName("sort")
        var sort: Int = 0,
        @SerializedName("year")
        var year: Int = 0
) : Serializable
