/*
 * Carries a total and a StudentHistoryLessonNew list, which default to zero and empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HistoryLessonsRecord(
        val total: Int = 0,
        val lessonInfo: List<StudentHistoryLessonNew> = emptyList<StudentHistoryLessonNew>()
) : Serializable {
}
