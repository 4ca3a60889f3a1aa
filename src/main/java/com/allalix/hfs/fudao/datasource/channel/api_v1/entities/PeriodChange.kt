/*
 * Immutable, serializable record pairing from and to levels and counts with order numbers,
 * payments and timestamps.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every property has a default, so callers may pass any subset by name.
 */
data class PeriodChange(
    val type: Int = 400,
    val preOrderNo: String = "",
    val fromLevel: Int = 1,
    val toLevel: Int = 1,
    val fromCount: Long = 0,
    val toCount: Long = 0,
    val orderNo: String = "",
    val grade: Int = 1,
    val fdStage: Int = 11,
    val amount: Int = 0,
    val payment: List<Payment> = emptyList(),
    val refundChannel: Int = 1,
    val paymentTime: Long = 0,
    val createTime: Long = 0,
    val creator: String = "",
    val updateTime: Long = 0
) : Serializable
