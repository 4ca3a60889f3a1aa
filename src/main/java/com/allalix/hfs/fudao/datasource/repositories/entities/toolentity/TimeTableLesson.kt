package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

/** A timetabled lesson in the tutoring tool's supervise list (times in epoch milliseconds). */
data class TimeTableLesson(
    val id: String = "",
    val lessonId: String = "",
    val studentId: String = "",
    val teacherId: String = "",
    val startTime: Long = 0,
    val endTime: Long = 0
) : Serializable
