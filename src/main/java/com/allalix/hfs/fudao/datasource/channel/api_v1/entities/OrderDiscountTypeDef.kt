/*
 * String constants for order discount types, grouped under an annotation kept only in source.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class OrderDiscountTypeDef {
    companion object {
        const val RATE_DISCOUNT = "rate_discount"
        const val REWARD_FOR_GIFT = "reward_for_gift"
        const val TOTAL_DISCOUNT = "total_discount"
    }
}
