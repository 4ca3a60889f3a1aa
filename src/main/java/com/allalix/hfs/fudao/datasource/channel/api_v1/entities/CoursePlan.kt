/*
 * Groups one course's lessons with its subject code, which defaults to 1.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CoursePlan(
    val courseId: String = "",
    val subject: Int = 1,//科目枚举值
    val lessons: List<CourseLesson> = emptyList()
) : Serializable
