/*
 * Serializable value object for one membership recommendation, covering products, member stage,
 * discounts, remaining days and login and exam counters, and nested inside RecommendGoodsResponse.
 */
package com.allalix.yxrequest.lives.entity

import java.io.Serializable

/**
 * Only the String? properties accept null; the numeric, Boolean and strategyType properties must
 * always be supplied.
 */
data class RecommendInfo(
    val actualProduct: String?,
    val product: String?,
    val recommendProduct: String?,
    val memberType: String?,
    val stage: String?,
    val degradeLevel: Int,
    val degradeType: Int,
    val giftDays: Int,
    val discount: Float,
    val memberEnd: String?,
    val daysRemaining: Int,
    val expiringDays: Int,
    val examCount: Int,
    val expiredHasExam: Boolean,
    val dynamicDiscount: Float,
    val isFirstLogin: Boolean,
    val loginCount: Int,
    val examViewCount: Int,
    val bottomText: String?,
    val strategyType: String,
) : Serializable
