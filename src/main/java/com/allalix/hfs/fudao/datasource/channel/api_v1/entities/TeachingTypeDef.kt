/*
 * Maps teacher type codes 1 to 3 to their Chinese labels; any other code gives an empty string.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * SOURCE retention drops the annotation at compile time, so it only marks Int values in source.
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class TeachingTypeDef {
    companion object {

        /**
         * 全职老师
         */
        const val FULL_TIME_TEACHER = 2
        /**
         * 兼职老师
         */
        const val PART_TIME_TEACHER = 1
        /**
         * 专职老师
         */
        const val SPECIFIC_DUTY_TEACHER = 3
        /**
         *  identityString
         */
        fun parseMsg(type: Int): String {
            return when (type) {
                PART_TIME_TEACHER -> "兼职老师"
                FULL_TIME_TEACHER -> "全职老师"
                SPECIFIC_DUTY_TEACHER -> "专职老师"
                else -> ""
            }
        }
    }
}
