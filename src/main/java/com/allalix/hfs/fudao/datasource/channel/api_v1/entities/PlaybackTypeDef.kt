/*
 * Source-only annotation whose companion holds the playback type labels as string constants, with
 * values() gathering them into one list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class PlaybackTypeDef {
    companion object {
        const val NOT_BOUND = "答疑"
        const val FORMAL = "正式"
        const val ALL = "全部"
        const val TEST = "软测"
        const val FREE = "试听"

        fun values(): List<String> {
            // Builds a new list on every call, with ALL first rather than in declaration order.
            return listOf(
                ALL,
                FORMAL,
                FREE,
                NOT_BOUND,
                TEST
            )
        }
    }
}
