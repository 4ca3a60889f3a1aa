package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 待审核订单
 */
data class PendingOrder(
    val name: String = "",
    val count: Int = 0,
    val amount: Int = 0
) : Serializable
