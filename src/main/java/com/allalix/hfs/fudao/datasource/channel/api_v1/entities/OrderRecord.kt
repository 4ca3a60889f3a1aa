/*
 * Serializable record of one order event, with create and handle timestamps, status, student,
 * order name and a refund list; every constructor value has a default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * serviceMills is declared in the class body, so equals, hashCode, toString and copy ignore it,
 * and a copy starts with it at 0.
 */
data class OrderRecord(val id: String = "",
                       val type: String = "",
                       val createTime: Long = 0,
                       val handleTime: Long = 0,
                       val no: String = "",
                       val status: String = "",
                       val studentId: String = "",
                       val order: String = "",
                       val orderName: String = "",
                       val refunds: List<RefundData> = emptyList(),
                       val toReviewTime: Int = 0
) : Serializable {
    /**
     * - 服务时间
     */
    var serviceMills: Long = 0
}
