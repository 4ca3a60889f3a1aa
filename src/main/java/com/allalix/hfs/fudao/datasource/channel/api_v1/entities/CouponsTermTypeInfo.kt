package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 优惠券使用限制的时间段
 */
data class CouponsTermTypeInfo(
    val termStartTime: Long = 0,
    val termEndTime: Long = 0
): Serializable
