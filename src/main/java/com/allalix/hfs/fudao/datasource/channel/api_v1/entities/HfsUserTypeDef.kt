/*
 * User-type Int codes with two helpers: one normalises any code to a known type, and one maps a
 * code to its Chinese label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class HfsUserTypeDef {
    companion object {
        const val TEACHER = 1
        const val STUDENT = 2
        const val PARENT = 3
        const val CONSULTANT = 11
        const val PLANNER = 12
        /**
         * Known codes pass through unchanged; any unknown value, e.g. 0 or 4, becomes STUDENT (2).
         */
        fun parse2HfsUserTypeDef(type: Int): Int {
            return when (type) {
                1 -> TEACHER
                2 -> STUDENT
                3 -> PARENT
                11 -> CONSULTANT
                12 -> PLANNER
                else -> STUDENT
            }
        }

        /**
         * Unlike parse2HfsUserTypeDef, an unknown code gives an empty string, not the student
         * label.
         */
        fun parseMsg(type: Int): String {
            return when (type) {
                1-> "老师"
                2-> "学生"
                3-> "家长"
                11-> "咨询师"
                12-> "规划师"
                else -> ""
            }
        }
    }
}
