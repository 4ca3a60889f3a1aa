/*
 * A serializable lesson record with the lesson id, teacher, student and observer names, and
 * integer type codes.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class LessonInfo(
    val lessonId: String,
    val teacherUsername: String,
    val studentUsername: String,
    val lessonType: Int,
    val observerUserType: Int,
    val observerUserName: String
) : Serializable
