/*
 * Holds one college record that Gson reads from JSON, mapping snake_case keys such as is_985 or
 * province_id onto camelCase Kotlin properties. Implementing Serializable lets instances go
 * through standard Java serialization.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call. Any
 * key missing from the JSON then keeps its default: empty string, 0 or false. The types differ by
 * field: rank arrives as a string while level and provinceId are integers, and identifier needs a
 * Long.
 */
data class College( @SerializedName("attach")
                    var attach: String = "",
                    @SerializedName("code")
                    var code: String = "",
                    @SerializedName("has_gc")
                    var hasGc: Boolean = false,
                    @SerializedName("id")
                    var id: Int = 0,
                    @SerializedName("identifier")
                    var identifier: Long = 0L,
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
                    var type: String = "") : Serializable {
}
