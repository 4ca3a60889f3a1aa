/*
 * Maps a grade number, its display name read from key grade_name, and a nullable list of types.
 */
package com.allalix.yxrequest.career.famous.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CoursePackOptions(
        var grade:Int=0,
        @SerializedName("grade_name")
        var gradeName :String?="",
        var types :List<Types>?= listOf()
):Serializable
