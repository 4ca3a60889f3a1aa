/*
 * Holds student, teacher, session and class-count details as one serializable value; every field
 * has a default, so an instance can be built from any subset of named arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Only startTime and endTime are var and can change after construction. criticalPoint defaults to
 * 24 × 60 × 60 × 1000 = 86,400,000 ms. Java serialization also writes each element of classes and
 * a non-null classLength, so those objects must be Serializable too.
 */
data class ExtraInfo(
        val studentId: String = "",
        val createTime: Long = 0,
        val studentUsername: String = "",
        val studentName: String = "",
        val teacherId: String = "",
        val teacherName: String = "",
        val teacherUsername: String = "",
        var startTime: Long = 0,
        var endTime: Long = 0,
        val sessionId: String = "",
        val effectiveClass: Int = 0,
        val criticalPoint: Long = 24 * 60 * 60 * 1000L,//ms 默认24小时
        val specialDateClass: Int = 0,
        val classes: List<Classes> = listOf(),
        val classCount: Int = 0,
        val studentGrade: Int = 0,
        val signFreeLessonDeal: Boolean = false,
        val freeLessonTime: Long = 0,
        val lessonType: Int = 2,
        val specialTimeClass: Int = 0,
        val freshKeep: Boolean = false,
        val freshKeepInterruption: Int = 0,
        val freshConsume: Boolean = false,
        val freshConsumeInterruption: Int = 0,
        val order: Int = 0,
        val stageStatus: String = "",
        val intraday: Boolean = false,
        val monthPeriod: Int = 0,
        val settlementDate: Long = 0,
        val classLength: ClassLength? = null
) : Serializable
