/*
 * Holds a learner's extended statistics: number, rank, session-time totals, days of learning and
 * an upgrade flag.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * Every field has a zero or false default, so the class can be built with no arguments.
 */
data class ExtendStatInfo(
        val number: Int = 0,
        val rank: Int = 0,
        val prevWeekSumSessionTime: Long = 0,
        val sumDayOfLearn: Long = 0,
        val totalSessionTime: Long = 0,

        val upgraded6040: Long = 0,
        val needUpgrade6040: Boolean = false
)
