/*
 * Lists coupon validity types 1 and 2; CouponsInfo.termType holds these codes and defaults to 1.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class CouponValidTypeDef {
    companion object {
        const val INTERVAL = 1 //间隔
        const val TIME = 2 //时间段
    }
}
