/*
 * Records whether a student attended a teacher's lesson, its start and end times, and lessonType,
 * which defaults to 2.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TodayLessonStatus(
        val attendClass: Boolean = false,
        val studentId: String = "",
        val teacherId: String = "",
        val startTime: Long = 0,
        val endTime:Long = 0,
        val lessonType:Int  = 2
) : Serializable
