package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every field has a default, so any missing value becomes an empty list, empty name, false or
 * zero.
 */
data class RefundPeriod(
    val periodInfos: List<RefundPeriodInfo> = emptyList(),
    val cannotRefund: List<Refund> = emptyList(),
    val refunds: List<RefundInfo> = emptyList(),
    val orderName : String = "",
    val isBankCard: Boolean = false,
    val payMoney: Int = 0,  //支付金额
    val consumerCost: Int = 0, //consumerCost	int	消耗课时费
    val serviceCost: Int = 0, //serviceCost	int	服务费
    val termCost: Int = 0, //termCost	int	学期费
    val taxCost: Int = 0 //taxCost	int	手续费

) : Serializable
