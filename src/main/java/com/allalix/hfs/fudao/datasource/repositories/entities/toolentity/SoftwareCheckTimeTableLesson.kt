package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

/** A software-check test lesson in the tutoring tool's list (times in epoch milliseconds). */
data class SoftwareCheckTimeTableLesson(
    val id: String = "",
    val lessonId: String = "",
    val studentId: String = "",
    val startTime: Long = 0,
    val endTime: Long = 0
) : Serializable
