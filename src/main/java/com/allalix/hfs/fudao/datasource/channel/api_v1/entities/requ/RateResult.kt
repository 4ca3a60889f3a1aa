package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * @param teacherGiveScore 老师给分
 * @param teacherMark 老师评价
 * @param resolveStartTime 课程解惑开始时间
 * @param resolveEndTime 课程解惑结束时间
 */
data class RateResult(
        val teacherGiveScore: Int = 0,
        val teacherMark: String = "",
        val resolveStartTime: Long = 0L,
        val resolveEndTime: Long = 0L
) : Serializable
