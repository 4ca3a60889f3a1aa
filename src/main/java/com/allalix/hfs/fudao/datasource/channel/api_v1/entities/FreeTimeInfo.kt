/*
 * Stores a free time slot as a day start plus millisecond offsets, from which both endpoints are
 * computed.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class FreeTimeInfo(
        val key: String = "",
        val dayOfWeek: Int = 1,
        val startOfDay: Long = 0L,
        val startOffsetMilliseconds: Long = 0L,
        val endOffsetMilliseconds: Long = 0L
) : Serializable {
    /**
     * Recomputed on each read, so startOfDay 1000 plus offset 500 gives 1500.
     */
    val endTime: Long
        get() = startOfDay + endOffsetMilliseconds

    val startTime: Long
        get() = startOfDay + startOffsetMilliseconds
}
