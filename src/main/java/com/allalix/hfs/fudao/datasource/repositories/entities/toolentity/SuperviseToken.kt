package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

/** The supervise (observe) token of a lesson with the lesson's name, subject and teacher. */
data class SuperviseToken(
        val token: String = "",
        val lessonName: String = "课程",
        val lessonSubject: Int = 2,
        val teacherFamilyName: String = "老师"
) : Serializable
