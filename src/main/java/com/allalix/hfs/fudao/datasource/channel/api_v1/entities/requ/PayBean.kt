/*
 * Serializable request body carrying a single integer payment amount.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class PayBean(
    /**
     * 支付金额
     */
    val amount:Int
):Serializable
