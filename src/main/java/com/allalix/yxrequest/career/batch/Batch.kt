/*
 * Holds one batch choice that Gson parses from JSON, with each property bound to its
 * SerializedName key and left at zero or empty when the key is absent.
 */
package com.allalix.yxrequest.career.batch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * year is a Long here, while BatchDetail keeps year as an Int, so comparing the two needs a
 * conversion.
 */
data class Batch(
        @SerializedName("category")
        var category: Int = 0,
        @SerializedName("category_name")
        var categoryName: String = "",
        @SerializedName("display")
        var display: Int = 0,
        @SerializedName("province")
        var province: String = "",
        @SerializedName("province_id")
        var provinceId: Int = 0,
        @SerializedName("year")
        var year: Long = 0
) : Serializable
