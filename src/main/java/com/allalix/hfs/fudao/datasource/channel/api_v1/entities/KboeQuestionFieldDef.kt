/*
 * Marker annotation dropped after compilation; its constants name question field values: "full" as
 * default, "solution" or "stem".
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 题库-试题字段
 */
@Retention(AnnotationRetention.SOURCE)
annotation class KboeQuestionFieldDef {
    companion object {
        const val DEFAULT = "full"
        const val ANSWER = "solution"
        const val STEM = "stem"
    }
}
