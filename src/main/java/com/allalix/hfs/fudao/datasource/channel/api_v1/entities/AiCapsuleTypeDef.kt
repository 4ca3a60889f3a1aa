/*
 * Source-retained StringDef that limits a String to the two consumable-type constants below, so
 * lint can flag other values while nothing is kept in bytecode.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.StringDef

/**
 * 耗材类型
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    AiCapsuleTypeDef.SYN_CAPSULE,
    AiCapsuleTypeDef.CONSOLIDATE_CAPSULE
)
annotation class AiCapsuleTypeDef{
    companion object{
        const val SYN_CAPSULE = "syn_capsule" //同步耗材
        const val CONSOLIDATE_CAPSULE = "consolidate_capsule" //消化耗材
    }
}
