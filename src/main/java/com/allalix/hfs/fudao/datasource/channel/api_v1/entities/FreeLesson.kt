/*
 * Holds one free lesson's data and implements the BaseLesson members through constructor
 * overrides, whose defaults let an instance be built with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class FreeLesson(
    val subject: Int = 1,
    override val teacher: HfsTeacher = HfsTeacher(),
    override val lessonId: String = "",
    override val status: String = "1",
    override val name: String = "",
    override val startTime: Long = 0L,
    override val endTime: Long = 0L,
    override val newReportFlag: String = ""
) : BaseLesson(), Serializable {

    val displayName: String
        get() {
            // A blank or whitespace-only name falls back to the teacher's display name plus a
            // fixed suffix.
            return if (name.isNotBlank()) name else teacher.displayName + "试听课程"
        }

    /**
     * Fixed at 20 for every instance, whatever the constructor values.
     */
    val type: Int
        get() = 20
}
