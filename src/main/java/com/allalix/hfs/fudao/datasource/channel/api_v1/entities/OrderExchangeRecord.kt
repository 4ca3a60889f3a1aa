/*
 * Serializable record of one order exchange: from and to levels and counts, amount, refund
 * channel, reason, new order and payments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderExchangeRecord(
        val createTime: Long = 0,
        val updateTime: Long = 0,
        val status: Int = OrderExchangeStatusDef.TODO,
        val fdStage: Int = 1,
        val fromLevel: Int = 1,
        val toLevel: Int = 1,
        val fromCount: Long = 0,
        val toCount: Long = 0,
        val amount: Long = 0,
        val refundChannel: Int = 1,
        val reason: String = "",
        val newOrder: String = "",
        val payments: List<Payment> = listOf(),
        val paymentTime: Long = 0
) : Serializable
