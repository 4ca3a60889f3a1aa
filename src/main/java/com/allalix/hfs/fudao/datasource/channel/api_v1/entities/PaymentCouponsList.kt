/*
 * Serializable pair of coupon lists with a total. Only availableList can be reassigned after
 * construction.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PaymentCouponsList (
        val total: Int = 0,
        var availableList: List<CouponsEntity> = listOf(),
        val forbiddenList: List<CouponsEntity> = listOf()
): Serializable
