package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import java.io.Serializable

/** A software-check lesson's classroom token with the lesson's name, subject and teacher. */
data class SoftwareCheckClassTokenInfo(
        val token: String = "",
        val lessonName: String = "课程",
        val lessonSubject: Int = 2,
        val teacherFamilyName: String = "老师"
) : Serializable {
    fun toClassroomToken() = ClassroomToken(token, lessonName, lessonSubject, teacherFamilyName)
}
