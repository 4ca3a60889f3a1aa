/*
 * Source-only annotation holding the point level strings and a mapper that turns them into display
 * labels.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PointLevelDef {
    companion object {
        const val NONE = ""
        const val CHAPTER = "chapter"
        const val SECTION = "section"
        const val POINT = "point"
        /**
         * Maps CHAPTER, SECTION and POINT to their labels, while NONE and any other string fall to
         * the else label.
         */
        fun parseMsg(t: String): String = when (t) {
            PointLevelDef.CHAPTER -> "一级"
            PointLevelDef.SECTION -> "二级"
            PointLevelDef.POINT -> "三级"
            else -> "无"
        }
    }
}
