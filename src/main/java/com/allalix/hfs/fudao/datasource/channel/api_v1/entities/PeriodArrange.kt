/*
 * Serializable record of an arranged period with teacher, subject, start and end times, duration
 * and amount.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Only type (400) and subject (1) have non-zero defaults.
 */
data class PeriodArrange(
    val type : Int =  400,
    val levelInfo : String = "",
    val teacher:  String = "",
    val subject:  Int  = 1,
    val realStartTime : Long =  0,
    val realEndTime : Long = 0,
    val duration : Long = 0,
    val createTime : Long = 0,
    val periodAmount : Int = 0
) : Serializable
