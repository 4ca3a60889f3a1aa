/*
 * Lists coupon use status codes 0 to 6 as Int constants; CouponsEntity.useStatus defaults to 0,
 * the code named USEFUL here.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class CouponUseStatusDef{
    companion object {
        const val USEFUL = 0 //可用
        const val USED = 1 //已用
        const val EXPIRED = 2 //过期
        const val LOCK = 3 //锁定
        const val AFTER_SALE = 4 //售后
        const val SALE_COM = 5 //售后完成
        const val CLOSE = 6 //关闭
    }
}
