/*
 * Mirrors Batch without the display field, read by Gson from the same keys and defaulting to zero
 * or empty.
 */
package com.allalix.yxrequest.career.batch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * year is a Long, matching Batch rather than BatchDetail.
 */
data class Default(
        @SerializedName("category")
        var category: Int = 0,
        @SerializedName("category_name")
        var categoryName: String = "",
        @SerializedName("province")
        var province: String = "",
        @SerializedName("province_id")
        var provinceId: Int = 0,
        @SerializedName("year")
        var year: Long = 0
) : Serializable
