/*
 * Source-only IntDef for the five package type codes 1 to 5, checked by lint only and absent at
 * runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@IntDef(
        ClassPackageTypeDef.COMMON, ClassPackageTypeDef.STANDARD,
        ClassPackageTypeDef.TEACHING, ClassPackageTypeDef.GROUP_OPERATE_STANDARD, ClassPackageTypeDef.GROUP_OPERATE_TEACHING
)
@Retention(AnnotationRetention.SOURCE)
annotation class ClassPackageTypeDef {
    companion object {
        const val COMMON = 1 // 基础配置
        const val STANDARD = 2 // 标准配置
        const val TEACHING = 3 // 招妙配置
        /**
         * Codes 4 and 5 repeat the configurations of 2 and 3 under group operation, as their
         * labels show.
         */
        const val GROUP_OPERATE_STANDARD = 4 // 集团运营-标准配置
        const val GROUP_OPERATE_TEACHING = 5 // 集团运营-招妙配置
    }
}
