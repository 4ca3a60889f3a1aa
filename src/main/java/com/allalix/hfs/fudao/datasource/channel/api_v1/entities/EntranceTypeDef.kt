/*
 * Source-retained IntDef naming four entrance types, so lint rejects annotated Int values other
 * than 1 to 4.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 * The named value array gives the same lint check as listing the constants directly.
 */
@IntDef(value = [EntranceTypeDef.BEFORE_CLASS, EntranceTypeDef.INTELLIGENT, EntranceTypeDef.PAPER,
    EntranceTypeDef.SELF_ASSESSMENT])
@Retention(AnnotationRetention.SOURCE)
annotation class EntranceTypeDef {
    companion object {
        const val BEFORE_CLASS = 1
        const val INTELLIGENT = 2
        const val PAPER = 3
        const val SELF_ASSESSMENT = 4
    }
}
