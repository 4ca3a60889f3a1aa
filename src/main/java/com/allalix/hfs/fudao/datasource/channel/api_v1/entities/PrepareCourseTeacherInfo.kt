/*
 * Holds one lesson's teacher name, subject prefix, type and start/end times as a Serializable
 * value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PrepareCourseTeacherInfo(
    val subjectPrefix: String = "",
    val teacherFamilyName: String = "",
    val lessonType: Int = 2,//1双人课 2单人课，如果双人课，则老师是学部老师
    val startTime: Long = 0,
    val endTime: Long = 0
):Serializable
