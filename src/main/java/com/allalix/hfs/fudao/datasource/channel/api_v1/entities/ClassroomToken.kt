/*
 * Token and teacherFamilyName are required; lessonName defaults to 课程 and lessonSubject to 2.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClassroomToken(
        val token: String,
        val lessonName: String = "课程",
        val lessonSubject: Int = 2,
        val teacherFamilyName: String
) : Serializable
