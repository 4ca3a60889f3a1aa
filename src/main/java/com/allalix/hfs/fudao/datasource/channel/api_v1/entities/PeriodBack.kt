/*
 * Immutable, serializable record of a period with timestamps, text fields and LevelInfo entries;
 * every property has a default, so a no-argument call yields zeros and empty values.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodBack(
    val createTime: Long = 0,
    val startTime: Long = 0,
    val endTime: Long = 0,
    val periodInfo: String = "",
    val type: Int = 400,
    val backPeriodInfo: String = "",
    val levelInfo: List<LevelInfo> = emptyList(),
    val teacher: String = "",
    val subject: Int = 1,
    val backTime: Long = 0
) : Serializable
