/*
 * String codes for a capsule's learning status, kept only in source, with a lookup from each code
 * to a display label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class CapsuleLearnStatusDef {
    companion object {
        fun parseMsg(t: String): String {
            // Strings other than PRE and ING, unknown ones included, map to the DONE label.
            return when (t) {
                PRE -> "未学"
                ING -> "正在学"
                else -> "已学完"
            }
        }

        const val PRE = "pre"
        const val ING = "ing"
        const val DONE = "done"
    }
}
