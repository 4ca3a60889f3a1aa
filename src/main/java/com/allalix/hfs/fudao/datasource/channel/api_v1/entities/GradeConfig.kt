/*
 * A study phase mapped by Gson, with display text and subjects; teacherType has no default and no
 * SerializedName, so Kotlin callers must pass it and Gson matches it by field name.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.google.gson.annotations.SerializedName
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject
import java.io.Serializable

data class GradeConfig(
    @SerializedName("studyPhase")
    val studyPhase: Int = 0,
    @SerializedName("studyPhaseText")
    val studyPhaseText: String = "",
    @SerializedName("subjects")
    val subjects: List<Subject> = emptyList(),
    var teacherType: Int
): Serializable
