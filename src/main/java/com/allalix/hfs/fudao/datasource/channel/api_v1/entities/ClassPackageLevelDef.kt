/*
 * Source-only IntDef that lets lint limit package-level ints to 1, 2 or 3, plus a helper that maps
 * each level to its display label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@IntDef(
      ClassPackageLevelDef.BASIC,
        ClassPackageLevelDef.ADVANCED,
          ClassPackageLevelDef.VIP
)
@Retention(AnnotationRetention.SOURCE)
annotation class ClassPackageLevelDef {
    companion object {
        const val BASIC = 1 // 基础
        const val ADVANCED = 2 // 高级
        const val VIP = 3 //vip

        fun levelText(@ClassPackageLevelDef level: Int): String {
            // Starting from the BASIC label means any value outside 1 to 3, such as 0 or 7, also
            // returns "基础"; levelText(2) returns "高级".
            var levelText = "基础"
                when (level) {
                    ClassPackageLevelDef.BASIC -> levelText = "基础"
                    ClassPackageLevelDef.ADVANCED -> levelText = "高级"
                    ClassPackageLevelDef.VIP -> levelText = "vip"
                }
            return levelText
        }
    }
}
