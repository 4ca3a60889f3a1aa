package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Description: 退货记录
 **/
data class OrderRefundRecord(
        val createTime: Long = 0,
        val updateTime: Long = 0,
        val status: Int = OrderRefundStatusDef.DOING,
        val isWhole: Boolean = true,
        val toWay: Int = 1,
        val refundChannel: Int = 1,
        val periodInfos: List<PeriodInfo> = emptyList(),
        val reason: String = "",
        val amount: Int = 0
) : Serializable
