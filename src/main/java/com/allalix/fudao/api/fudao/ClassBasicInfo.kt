/*
 * Serializable session description passed to the start, join and reenter calls of FdClassApi; only
 * lessonKey has no default.
 */
package com.allalix.fudao.api.fudao

import java.io.Serializable

data class ClassBasicInfo(
    val studentId: String = "",
    val teacherId: String = "",
    val startTime: Long = 0,
    val endTime: Long = 0,
    val lessonType: Int = 2,
    val lessonKey: String

): Serializable {
    /**
     * Body properties are mutable and, unlike the constructor fields, are left out of equals,
     * hashCode and copy.
     */
    var subject: Int = 2
    var lessonName = "课程"
    var teacherFamilyName = "老师"
    var lessonToken = ""
    var timetableId = ""
    var courseware: String? = null
}
