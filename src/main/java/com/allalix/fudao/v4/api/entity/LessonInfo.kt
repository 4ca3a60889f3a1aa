package com.allalix.fudao.v4.api.entity

import java.io.Serializable

/**
 * lessonId: 课程id
 * teacherUsername: 老师用户名
 * studentUsername: 学生用户名
 * lessonType: 课程类型
 * observerUserType: 观察者用户类型
 * observerUserName: 观察者的用户名
 */
data class LessonInfo(
    val lessonId: String,
    val teacherUsername: String,
    val studentUsername: String,
    val lessonType: Int,
    val observerUserType: Int,
    val observerUserName: String,
    /** 1 or 2: the lesson may switch between classroom versions (the settings show the switch). */
    val versionMode: Int = 0
) : Serializable
