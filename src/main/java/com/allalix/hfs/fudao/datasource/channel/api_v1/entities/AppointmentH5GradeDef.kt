/*
 * Converts between Int grade codes and their Chinese labels in both directions. The two functions
 * are inverses over the eight defined codes, so parseReverse(parseMsg(CHU_ER)) returns 20.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class AppointmentH5GradeDef {
    companion object {
        const val CHU_YI = 10
        const val CHU_ER = 20
        const val CHU_SAN = 30
        const val GAO_YI = 50
        const val GAO_ER_WEN = 61
        const val GAO_ER_LI = 62
        const val GAO_SAN_WEN = 71
        const val GAO_SAN_LI = 72

        /**
         * Matches the exact string only: any other label, including one with surrounding spaces,
         * returns 0, which no grade constant uses.
         */
        fun parseReverse(s: String): Int {
            return when (s) {
                "初一" -> CHU_YI
                "初二" -> CHU_ER
                "初三" -> CHU_SAN
                "高一" -> GAO_YI
                "高二文" -> GAO_ER_WEN
                "高二理" -> GAO_ER_LI
                "高三文" -> GAO_SAN_WEN
                "高三理" -> GAO_SAN_LI
                else -> 0
            }
        }

        /**
         * An unknown code such as 40 leaves m at its empty default, so the caller gets an empty
         * label rather than an exception.
         */
        fun parseMsg(t: Int): String {
            var m = ""
            when (t) {
                CHU_YI -> m = "初一"
                CHU_ER -> m = "初二"
                CHU_SAN -> m = "初三"
                GAO_YI -> m = "高一"
                GAO_ER_WEN -> m = "高二文"
                GAO_ER_LI -> m = "高二理"
                GAO_SAN_WEN -> m = "高三文"
                GAO_SAN_LI -> m = "高三理"
            }
            return m
        }
    }
}
