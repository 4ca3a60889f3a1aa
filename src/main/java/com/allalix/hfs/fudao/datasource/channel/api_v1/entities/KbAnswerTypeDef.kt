/*
 * Collects the allowed answer-type strings as constants. Source retention means the annotation
 * only marks values in code and is not kept at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class KbAnswerTypeDef {
    companion object {
        const val TEXT = "text"
        const val IMAGE = "image"

        /**
         * 选择题
         */
        const val CHOICE = "choice"
    }
}
