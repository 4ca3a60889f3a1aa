/*
 * A source-retained annotation whose companion constants name the discount plan types.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 优惠方案类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DiscountTypeDef {
    /**
     * MONEY is 1 and PERIOD is 2. The annotation is discarded after compiling, so it adds no
     * runtime check.
     */
    companion object {
        /**
         * 优惠方案: 金额抵扣
         */
        const val MONEY = 1
        /**
         * 优惠方案: 课时折扣
         */
        const val PERIOD = 2

    }
}
