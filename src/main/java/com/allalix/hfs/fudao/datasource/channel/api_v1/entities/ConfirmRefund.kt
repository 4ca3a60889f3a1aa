/*
 * Collects the data for confirming a refund on one order, including its refundable and
 * non-refundable items, period details, three integer costs, a reason, tags and bank card details.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every field is a var with a default, so an instance can be built empty and filled in later.
 */
data class ConfirmRefund(
        var order:String = "",
        var refunds:List<RefundInfo> = emptyList(),
        var cannotRefund:List<Refund> = emptyList(),
        var periodInfos:List<RefundPeriodInfo> = emptyList(),
        var serviceCost:Int = 0,
        var termCost:Int = 0,
        var taxCost:Int = 0,
        var reason:String = "",
        var tags:List<String> = emptyList(),
        var bankCardInfo: BankCardInfo = BankCardInfo()
) : Serializable
