/*
 * Serializable period entry of a goods item, giving a level with its count, remain and amount.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderGoodsInfoPeriod(
        val level: Int = 1,
        val count: Int = 0,
        val remain: Int = 0,
        val amount: Int = 0
) : Serializable
