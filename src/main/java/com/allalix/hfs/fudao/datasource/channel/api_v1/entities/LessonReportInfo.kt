/*
 * Serializable lesson report; name and teacherFamilyName must be given, subject defaults to 1,
 * every other field to 0.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class LessonReportInfo(
        val name: String,
        val subject: Int = 1,
        val teacherFamilyName: String,
        val lessonOrder: Int = 0,
        val attendDate: Long = 0,
        val questionCount: Int = 0,
        val teacherPraiseCount: Int = 0,
        val studentRewardCount: Int = 0
) : Serializable
