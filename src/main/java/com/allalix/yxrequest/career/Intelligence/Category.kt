/*
 * Gson-mapped serializable record where JSON key "_id" fills id and other keys match their
 * property names; fields absent from the JSON keep their defaults.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Category  (
    @SerializedName("code")
    var code: String = "",
    @SerializedName("_id")
    var id: Int = 0,
    @SerializedName("level")
    var level: Int = 0,
    @SerializedName("name")
    var name: String = ""
) : Serializable
