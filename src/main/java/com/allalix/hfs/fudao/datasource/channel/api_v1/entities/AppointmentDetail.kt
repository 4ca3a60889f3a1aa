package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 类描述：预约课程详情
 */
data class AppointmentDetail(
        val timetableId: String = "",
        val startTime: Long = 0L,
        val level: Int = 1,
        val classCount: Int = 0,
        val isCanCancel: Boolean = false
) : Serializable
