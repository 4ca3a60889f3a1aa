/*
 * Source-retained marker whose companion holds three integer period codes, their list, and a
 * mapping from each code to a Chinese class-hour label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class PeriodTypeDef {
    companion object {
        const val ONE = 1
        const val TOW = 2
        const val TREE = 3

        fun values() = listOf(ONE, TOW, TREE)

        /**
         * Only 1, 2 and 3 have labels; any other code, such as 4, returns an empty string.
         */
        fun parseMsg(t: Int) = when (t) {
            ONE -> {
                "1课时"
            }
            TOW -> {
                "连上2课时"
            }
            TREE -> {
                "连上3课时"
            }
            else -> {
                ""
            }
        }


    }
}
