/*
 * A source-retained annotation whose companion holds the lesson type codes 1 to 4 and converts
 * between codes and display labels.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * 类型常量
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LessonTypeDef {

    companion object {

        /**
         * 试听课
         */
        const val FREE = 1
        /**
         * 正式课
         */
        const val FORMAL = 2
        /**
         * 在线答疑
         */
        const val QA = 3
        /**
         * 软测课
         */
        const val TEST = 4

        /**
         * Unknown codes fall back to the QA label, so 0 gives the same text as 3.
         */
        fun fromInt(a: Int): String = when (a) {
            FREE -> "试听课"
            FORMAL -> "正式课"
            QA -> "在线答疑"
            TEST -> "软测课"
            else -> "在线答疑"
        }

        /**
         * Codes 1 to 3 map to themselves, and any other value, such as 0 or 9, becomes TEST.
         */
        fun parse2LessonTypeDef(t: Int): Int {
            return when(t) {
                1 -> FREE
                2 -> FORMAL
                3 -> QA
                else -> TEST
            }
        }
    }
}
