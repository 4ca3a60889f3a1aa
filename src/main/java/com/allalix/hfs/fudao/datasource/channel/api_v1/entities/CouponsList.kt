package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 优惠券列表
 */
data class CouponsList(
    val total: Int = 0,
    val list: List<CouponsEntity> = emptyList()
): Serializable
