/*
 * Describes one lesson of the day as a serializable BaseLesson, adding a subject code and a
 * free-course flag. getDisplayName picks the label to show.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TodayLesson(
        val subject: Int = 1,
        val isFreeCourse: Boolean = false,

        override val teacher: HfsTeacher = HfsTeacher(),
        override val lessonId: String = "",
        override val status: String = "1",
        override val name: String = "",
        override val startTime: Long = 0,
        override val endTime: Long = 0,
        override val newReportFlag: String = ""

) : BaseLesson(), Serializable {
    /**
     * A non-blank name wins; otherwise the teacher's display name gets one of two suffixes, chosen
     * by isFreeCourse.
     */
    fun getDisplayName(): String{
        return when{
           name.isNotBlank() -> name
            isFreeCourse -> "${teacher.displayName}试听课程"
            else -> "${teacher.displayName}课程"
        }
    }
}
