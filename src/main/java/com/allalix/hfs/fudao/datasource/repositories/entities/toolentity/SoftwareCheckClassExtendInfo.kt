package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import java.io.Serializable

/**
 * A software-check lesson's extra info (playbacks/get-extend-info), read under the same keys as
 * the classroom's CourseExtensionInfo; a missing key stays empty.
 */
class SoftwareCheckClassExtendInfo(
        val needPayDoudou: Boolean = false,
        val totalTime: Long = 0,
        val student: String? = "",
        val teacher: String? = "",
        val studentName: String? = "",
        val studentFamilyName: String? = "",
        val teacherName: String? = "",
        val teacherFamilyName: String? = ""
) : Serializable {
    fun toCourseExtensionInfo() = CourseExtensionInfo(needPayDoudou, totalTime, student ?: "", teacher ?: "",
            studentName ?: "", studentFamilyName ?: "", teacherName ?: "", teacherFamilyName ?: "")
}
