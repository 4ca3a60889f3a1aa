/*
 * Describes one college as read from JSON by Gson, where each @SerializedName maps a snake_case
 * key such as has_gc or province_id to a camelCase property.
 */
package com.allalix.yxrequest.career.cwb

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; a key absent
 * from the JSON then stays an empty string, false or 0. id is an Int but identifier is a Long, and
 * rank is kept as a String.
 */
data class College(
        @SerializedName("attach")
        var attach: String = "",
        @SerializedName("code")
        var code: String = "",
        @SerializedName("has_gc")
        var hasGc: Boolean = false,
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("identifier")
        var identifier: Long = 0,
        @SerializedName("is_211")
        var is211: Boolean = false,
        @SerializedName("is_985")
        var is985: Boolean = false,
        @SerializedName("is_double_top")
        var isDoubleTop: Boolean = false,
        @SerializedName("is_independent")
        var isIndependent: Boolean = false,
        @SerializedName("is_private")
        var isPrivate: Boolean = false,
        @SerializedName("level")
        var level: Int = 0,
        @SerializedName("level_name")
        var levelName: String = "",
        @SerializedName("name")
        var name: String = "",
        @SerializedName("province")
        var province: String = "",
        @SerializedName("province_id")
        var provinceId: Int = 0,
        @SerializedName("rank")
        var rank: String = "",
        @SerializedName("type")
        var type: String = ""
) : Serializable
