/*
 * Serializable appointment time slot whose absolute start and end are day start plus millisecond
 * offsets; isLast is the only mutable field.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 类描述：Api V1 预约时段信息
 */
data class AppointTimeInfo(
        val period: Int = 1,
        val startOfDay: Long = 0L,
        val startOffsetMilliseconds: Long = 0L,
        val endOffsetMilliseconds: Long = 0L,
        var isLast: Boolean = false
) : Serializable {

    /**
     * With startOfDay 1_000_000 and endOffsetMilliseconds 3_600_000, this returns 4_600_000;
     * getStartTime adds its offset the same way.
     */
    fun getEndTime() = startOfDay + endOffsetMilliseconds

    fun getStartTime() = startOfDay + startOffsetMilliseconds
}
