/*
 * A discount plan holding its validity times and a list of discount details.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * serviceMills is declared outside the constructor, so equals, hashCode and copy ignore it.
 */
data class DiscountPlanContainer(
    val id: String = "",
    val name: String = "",
    val effectiveTime: Long = 0,
    val expireTime: Long = 0,
    val discounts: List<DiscountPlanDetail> = listOf(),
    val promotionPlan: Int = 1
) : Serializable {
    // 此字段为本地使用
    var serviceMills: Long = 0
}
