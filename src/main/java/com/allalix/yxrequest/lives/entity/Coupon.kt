/*
 * Serializable record of eleven required fields with no defaults; generated equals, hashCode and
 * copy cover all of them.
 */
package com.allalix.yxrequest.lives.entity

import java.io.Serializable

data class Coupon(
    val coupon: String,
    val discountValue: Float,
    val expireTill: String,
    val group: String,
    val name: String,
    val prototype: String,
    val promotionText: String,
    val receiveNow: Int,
    val remainSec: Long,
    val time: String,
    val type: Int
) : Serializable
