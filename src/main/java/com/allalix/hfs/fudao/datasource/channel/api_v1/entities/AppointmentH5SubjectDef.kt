/*
 * Two-way mapping between six subject codes and their Chinese labels, as AppointmentH5GradeDef
 * does for grades. The codes are not contiguous (3, 5, 6, 20, 21, 27), so a range check cannot
 * test validity.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class AppointmentH5SubjectDef {
    companion object {
        const val ENGLISH = 3
        const val BIOLOGY = 27
        const val CHEMISTRY = 5
        const val PHYSICS = 6
        const val MATHEMATICS = 20
        const val CHINESE = 21

        /**
         * Unmatched labels return 0, which lies outside every subject code.
         */
        fun parseReverse(s: String): Int {
            return when (s) {
                "英语" -> ENGLISH
                "生物" -> BIOLOGY
                "化学" -> CHEMISTRY
                "物理" -> PHYSICS
                "数学" -> MATHEMATICS
                "语文" -> CHINESE
                else -> 0
            }
        }

        /**
         * Codes outside the six constants, such as 4, match no branch and return the empty
         * default.
         */
        fun parseMsg(t: Int): String {
            var m = ""
            when (t) {
                ENGLISH -> m = "英语"
                BIOLOGY -> m = "生物"
                CHEMISTRY -> m = "化学"
                PHYSICS -> m = "物理"
                MATHEMATICS -> m = "数学"
                CHINESE -> m = "语文"
            }
            return m
        }
    }
}
