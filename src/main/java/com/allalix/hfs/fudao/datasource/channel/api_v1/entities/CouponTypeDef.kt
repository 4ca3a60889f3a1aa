/*
 * Lists coupon type codes 1 to 4; CouponsInfo.contentStr switches on these same numbers as plain
 * literals rather than by these names.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class CouponTypeDef{
    companion object {
        const val FULL_DISCOUNT = 1 //满减
        const val FULL_COUPON = 2 //满赠
        const val NO_THRESHOLD = 3 //无门槛
        const val DISCOUNT = 4 //折扣
    }
}
