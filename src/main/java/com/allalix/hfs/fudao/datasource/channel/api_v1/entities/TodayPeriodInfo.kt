/*
 * Carries one serializable Long, todayPeriods, which defaults to zero when unset.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TodayPeriodInfo(
        val todayPeriods:Long = 0
):Serializable
