/*
 * Holds one question record that Gson fills from JSON keys such as _id and is_must; being
 * Serializable, it can be passed as a whole.
 */
package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * options is read from the key [options], while userOptions has no annotation and so maps only to
 * a key of that same name.
 */
data class Question(
    @SerializedName("create_time")
    var createTime: String?,
    @SerializedName("hint")
    var hint: String?,
    @SerializedName("_id")
    var id: String = "",
    @SerializedName("is_must")
    var isMust: Boolean?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("[options]")
    var options: ArrayList<Option> = ArrayList(),
    @SerializedName("_schemaid")
    var schemaid: Int?,
    @SerializedName("serial")
    var serial: Int = 0,
    @SerializedName("style")
    var style: Int?,
    @SerializedName("type")
    var type: Int?,
    var userOptions: ArrayList<Option> = ArrayList()
): Serializable
