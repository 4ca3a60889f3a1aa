/*
 * Carries a student's literacy score records and timestamps as one serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 能力提升详情
 */
data class LiteracyImproveDetail(
    val createTime: Long = 0L,
    val updateTime: Long = 0L,
    val studentId: String = "",
    /**
     * 能力记录
     */
    val records: List<LiteracyRecord> = emptyList()) : Serializable {
    /**
     * Outside the constructor, so equals, hashCode and copy ignore it; it starts at zero.
     */
    var totalScore = 0f
}
