/*
 * A source-only annotation whose companion holds the answer style strings standard and excellent,
 * which YpAnswerInfo uses as its default type.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class YpAnswerStyleDef {
    companion object {
        const val STANDARD = "standard"
        const val EXCELLENT = "excellent"
    }
}
