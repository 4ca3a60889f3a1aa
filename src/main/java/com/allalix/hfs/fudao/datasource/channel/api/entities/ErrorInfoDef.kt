/*
 * Integer codes one to eight for problems during a class session, plus a helper that maps a code
 * to its Chinese label.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

/**
 * With SOURCE retention the annotation is not kept in class files and cannot be read by
 * reflection.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ErrorInfoDef {
    companion object {
        const val ERROR_ONE = 1
        const val ERROR_TWO = 2
        const val ERROR_THREE = 3
        const val ERROR_FOUR = 4
        const val ERROR_FIVE = 5
        const val ERROR_SIX = 6
        const val ERROR_SEVEN = 7
        const val ERROR_EIGHT = 8
        /**
         * Returns the eight codes in ascending order.
         */
        fun values() = listOf(
                ERROR_ONE, ERROR_TWO, ERROR_THREE, ERROR_FOUR,
                ERROR_FIVE, ERROR_SIX, ERROR_SEVEN, ERROR_EIGHT
        )

        /**
         * ERROR_EIGHT has no branch of its own, so it and any unknown code (such as 0 or 9) get
         * the generic label.
         */
        fun parseMsg(type: Int): String {
            return when (type) {
                ERROR_ONE -> "上课中断线"
                ERROR_TWO -> "听不见学生声音"
                ERROR_THREE -> "听不见老师声音"
                ERROR_FOUR -> "学生看不到课件"
                ERROR_FIVE -> "老师看不到课件"
                ERROR_SIX -> "看不到书写痕迹"
                ERROR_SEVEN -> "课件加载不出来"
                else -> "其它问题"
            }
        }
    }
}
