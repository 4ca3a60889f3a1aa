/*
 * Models a parsed item with its numbered sections; every field has a default, so Kotlin code can
 * build one with no arguments.
 */
package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ItemData(var icon: String = "",
                    @SerializedName("_id")
                    var id: String = "",
                    var name: String = "",
                    var no: Int = 0,
                    @SerializedName("[sections]")
                    var sections: List<Section> = ArrayList()) : Serializable
