/*
 * Lists coupon status codes 0 to 2 as Int constants under an annotation kept only in source.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class CouponStatusDef {
    companion object {
        const val USEFUL = 0 //有效
        const val USED = 1 //已使用
        const val INVALIDATION = 2 //失效
    }
}
