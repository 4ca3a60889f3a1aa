/*
 * Source-only IntDef for the three promotion plan codes 1, 2 and 3; lint flags other literals
 * where the annotation is applied, but nothing checks them at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@IntDef(
        ClassPackagePromotionPlanDef.TOTAL_DISCOUNT, ClassPackagePromotionPlanDef.GIFT_DISCOUNT,
        ClassPackagePromotionPlanDef.RATE_DISCOUNT
)
@Retention(AnnotationRetention.SOURCE)
annotation class ClassPackagePromotionPlanDef {
    companion object {
        const val TOTAL_DISCOUNT = 1 // 全免套餐
        const val GIFT_DISCOUNT = 2 // 赠送包
        const val RATE_DISCOUNT = 3 // 折扣包
    }
}
