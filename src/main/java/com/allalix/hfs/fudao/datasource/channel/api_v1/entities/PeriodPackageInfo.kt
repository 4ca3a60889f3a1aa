package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * @property price 价格，单位是分
 */
data class PeriodPackageInfo(
        val id: String,
        val name: String,
        val price: Int,
        val period: Int
): Serializable
