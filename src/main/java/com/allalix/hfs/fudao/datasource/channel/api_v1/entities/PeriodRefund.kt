/*
 * Immutable serializable refund record holding a list of Period entries, timestamps, an amount and
 * several integer codes.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class PeriodRefund(
        val createTime: Long = 0,
        val creatorName: String = "",
        val type: Int = 400,
        val periods: List<Period> = emptyList(),
        val refundLevelInfo: String = "",
        val status: Int = 2,
        val updateTime: Long = 0,
        val amount: Int = 0,
        val toWay: Int = 1,
        val handleTime: Long = 0,
        val refundChannel: Int = 1
) : Serializable
