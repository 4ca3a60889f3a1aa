package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 课时
 */
data class Period(
        val level: Int = 1,
        val amount: Int = 0,
        val remain: Int = 0,
        val freeze: Int = 0,
        val afterSale: Int = 0
) : Serializable
