/*
 * Style codes for single choice, multiple choice and subjective questions, plus a parser from a
 * Chinese type name.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class QuestionStyleDef {
    companion object {
        const val SINGLE_CHOICE = 1 //单选
        const val MULTI_CHOICE = 2 //多选
        const val SUBJECTIVE = 3//主观

        fun parseStr2Type(s: String): Int {
            // The checks run in order, so a name containing "选择题" or "单选题" is single choice even
            // if it also mentions "多选题"; unmatched or empty text becomes SUBJECTIVE.
            return when {
                s.contains("选择题") || s.contains("单选题") -> {
                    SINGLE_CHOICE
                }
                s.contains("多选题") -> {
                    MULTI_CHOICE
                }
                else -> {
                    SUBJECTIVE
                }
            }
        }
    }
}
