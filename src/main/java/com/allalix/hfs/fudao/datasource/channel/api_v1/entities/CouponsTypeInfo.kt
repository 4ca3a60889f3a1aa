package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 优惠券规则具体信息
 * @param matchType 1:金额 2:折扣
 * @param match 满减金额或折扣比例
 * @param backType 1: 直减 2 :返现
 * @param back 减多少 或者 最多返现多少钱
 */
data class CouponsTypeInfo(
    val matchType: Int = 1,
    val match: Long = 0,
    val backType: Int = 1,
    val back: Long = 0
): Serializable
