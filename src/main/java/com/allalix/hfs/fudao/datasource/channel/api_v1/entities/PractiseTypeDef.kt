/*
 * Lists the practice type keys as string constants and maps each key to a display label via
 * parseMsg.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Title : 类型定义
 **/
@Retention(AnnotationRetention.SOURCE)
annotation class PractiseTypeDef {
    companion object {

        const val BEFORECLASS = "beforeClass"
        const val MISTAKES = "mistakes"
        const val CAPACITY = "capacity"
        const val DEPOSTTOPIC = "depostTopic"
        const val TRACE = "trace"

        /**
         * The annotation has source retention, so any String still compiles here; unknown or empty
         * keys fall back to the beforeClass label.
         */
        fun parseMsg(@PractiseTypeDef t: String) = when (t) {
            BEFORECLASS -> "课前小练"
            MISTAKES -> "错题精炼"
            CAPACITY -> "智能练习"
            DEPOSTTOPIC -> "考前冲刺卷"
            TRACE -> "考后追踪卷"
            else -> "课前小练"
        }
    }
}
