package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

/** One row of a timetable page: an online lesson or a software-check lesson (the other slot is null). */
data class TimeTableLessonContainer(
        val onlineLesson: TimeTableLesson?,
        val softwareCheckLesson: SoftwareCheckTimeTableLesson?
) : Serializable
