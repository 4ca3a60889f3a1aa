/*
 * Integer codes for where a question comes from, with converters to and from short string keys.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class QuestionSourceDef {
    companion object {
        const val KB = 1
        const val TEACHER = 2
        const val HFS = 3
        const val YP = 4

        /**
         * Only "kb" and "yp" are recognised, and any other string falls back to KB; TEACHER and
         * HFS also map back to "kb", so they do not survive a round trip.
         */
        fun returnIntByStr(type: String): Int {
            return when (type) {
                "kb" -> KB
                "yp" -> YP
                else -> KB
            }
        }

        fun returnStrByInt(type: Int): String {
            return when (type) {
                KB -> "kb"
                YP -> "yp"
                else -> "kb"
            }
        }

    }
}
