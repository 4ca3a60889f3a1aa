package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** One page of the child's past lessons and the count of all of them. */
data class StudentHistoryLessonsNew(
        val total: Int = 0,
        val lessons: List<StudentHistoryLessonNew> = emptyList()
) : Serializable
