/*
 * Holds one id and name pair that Gson reads from JSON.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Absent keys keep their defaults of 0 and empty string.
 */
data class IntelligenceFillOption(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("name")
        var name: String = "") : Serializable {
}
