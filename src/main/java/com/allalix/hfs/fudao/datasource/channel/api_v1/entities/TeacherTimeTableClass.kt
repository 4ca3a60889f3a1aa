package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 老师课程表项
 */
data class TeacherTimeTableClass(
        val key: String,
        val lessonType: Int, // 课程类型
        val studentId: String,
        val startTime: Long, // 开始时间
        val endTime: Long // 结束时间
) : Serializable
