/*
 * One weekly slot: a day-of-week number plus start and end millisecond offsets.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodTimeParam(
        val dayOfWeek: Int,
        val startOffsetMilliseconds: Long,
        val endOffsetMilliseconds: Long
) : Serializable
