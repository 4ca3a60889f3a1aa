/*
 * Holds one after-sale record. Every constructor property has a default, so it can be built with
 * no arguments, and status starts as pending_process.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class AfterSaleDetailData(
    val createTime: Long = 0,
    val handleTime: Long = 0,
    val no: String = "",
    val status: String = "pending_process",
    val type: String = "",
    val order: String = "",
    val orderName: String = "",
    val periods: List<RefundPeriodInfo> = listOf(),
    val refunds: List<RefundData> = listOf(),
    val payMoney: Int = 0,
    val consumeCost: Int = 0,
    val serviceCost: Int = 0,
    val termCost: Int = 0,
    val taxCost : Int = 0,
    val reason: String = "",
    val tags: List<String> = listOf(),
    val toReviewTime: Int = 20,
) : Serializable {
    /**
     * Declared in the class body, so equals, hashCode and toString ignore it, and copy() gives the
     * new instance 0.
     */
    var serviceMills: Long = 0
}
