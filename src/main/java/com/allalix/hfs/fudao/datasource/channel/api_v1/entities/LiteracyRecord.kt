package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 素质记录
 */
data class LiteracyRecord(
    /**
     * 得分时间
     */
    val time: Long = 0L,
    /**
     * 得分维度详情
     */
    val dimensions: List<RecordDimension> = emptyList(),
    /**
     * 记录类型
     */
    val type: String = "",
    /**
     * 相关ID
     */
    val relId: String = "") : Serializable {
    /**
     * 记录分数
     */
    var recordScore: Float = 0f
}
