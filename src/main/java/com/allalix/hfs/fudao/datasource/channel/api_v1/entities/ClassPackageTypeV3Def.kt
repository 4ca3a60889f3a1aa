/*
 * Source-only StringDef that limits package type strings to the lowercase values "scp" and "tcp";
 * lint checks literals, but runtime does not.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@StringDef(
        ClassPackageTypeV3Def.SCP, ClassPackageTypeV3Def.TCP
)
@Retention(AnnotationRetention.SOURCE)
annotation class ClassPackageTypeV3Def {
    companion object {
        const val SCP = "scp" // 标准配置
        const val TCP = "tcp" // 招妙配置
    }
}
