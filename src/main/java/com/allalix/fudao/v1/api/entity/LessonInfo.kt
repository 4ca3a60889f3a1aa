/*
 * Serializable data record describing one lesson and the people in it; it holds plain values and
 * has no logic.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class LessonInfo(val lessonId: String,
                      val teacherUsername: String,
                      val studentUsername: String,
                      val lessonType: Int,
                      val observerUserType: Int,
                      val observerUserName: String) : Serializable
