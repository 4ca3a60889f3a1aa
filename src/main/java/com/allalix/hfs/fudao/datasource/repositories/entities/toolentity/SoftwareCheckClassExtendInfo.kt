package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A software-check lesson's extension info, as the tool backend sends it; it answers in the same keys as the
 * lessons' CourseExtensionInfo, into which the repository turns it (an empty answer gives empty names).
 */
data class SoftwareCheckClassExtendInfo(
        @SerializedName("needPayDoudou")
        val needPayDoudou: Boolean = false,
        @SerializedName("totalTime")
        val timeTotal: Long = 0,
        @SerializedName("student")
        val student: String = "",
        @SerializedName("teacher")
        val teacher: String = "",
        @SerializedName("studentName")
        val studentName: String = "",
        @SerializedName("studentFamilyName")
        val studentFamilyName: String = "",
        @SerializedName("teacherName")
        val teacherName: String = "",
        @SerializedName("teacherFamilyName")
        val teacherFamilyName: String = ""
) : Serializable {
    fun toCourseExtensionInfo() = CourseExtensionInfo(needPayDoudou, timeTotal, student, teacher, studentName,
            studentFamilyName, teacherName, teacherFamilyName)
}
