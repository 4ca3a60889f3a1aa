/*
 * Grade codes with helpers to check a code, turn a Chinese label into a code, and turn a code back
 * into its label. Stage codes are single digits. Grade codes hold the stage in their tens digit:
 * 1x primary, 2x junior, 3x senior.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Target(AnnotationTarget.CLASS,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.TYPE)
/**
 * SOURCE retention keeps the annotation out of compiled classes, so it only marks intent and
 * nothing checks values at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class GradeDef {

    companion object {
        const val XIAO_XUE = 1
        const val CHU_ZHONG = 2
        const val GAO_ZHONG = 3
        //小学四年级
        const val XIAO_SI = 14
        //小学五年级
        const val XIAO_WU = 15
        //小学六年级
        const val XIAO_LIU = 16
        //小学三年级以下
        const val SAN_XIA = 17
        //初一
        const val CHU_YI = 21
        //初二
        const val CHU_ER = 22
        //初三
        const val CHU_SAN = 23
        //初四
        const val CHU_SI = 24
        //高一
        const val GAO_YI = 31
        //高二文
        const val GAO_ER_WEN = 32
        //高二理
        const val GAO_ER_LI = 33
        //高三文
        const val GAO_SAN_WEN = 34
        //高三理
        const val GAO_SAN_LI = 35

        /**
         * Works as a whitelist: a listed code comes back unchanged, so 33 gives 33, and any other
         * value, such as 25, gives null.
         */
        fun parse2GradeDef(t: Int): Int? {
            return when (t) {
                1 -> 1
                2 -> 2
                3 -> 3

                14 -> 14
                15 -> 15
                16 -> 16
                17 -> 17

                21 -> 21
                22 -> 22
                23 -> 23
                24 -> 24

                31 -> 31
                32 -> 32
                33 -> 33
                34 -> 34
                35 -> 35
                else -> null
            }
        }

        /**
         * Only an exact label matches; any other text, even with extra spaces, falls back to
         * XIAO_XUE instead of failing.
         */
        fun parseRevert(s: String): Int {
            return when (s) {
                "小学" -> XIAO_XUE
                "初中" -> CHU_ZHONG
                "高中" -> GAO_ZHONG

                "小学四年级" -> XIAO_SI
                "小学五年级" -> XIAO_WU
                "小学六年级" -> XIAO_LIU
                "小学三年级以下" -> SAN_XIA

                "初一" -> CHU_YI
                "初二" -> CHU_ER
                "初三" -> CHU_SAN
                "初四" -> CHU_SI

                "高一" -> GAO_YI
                "高二文" -> GAO_ER_WEN
                "高二理" -> GAO_ER_LI
                "高三文" -> GAO_SAN_WEN
                "高三理" -> GAO_SAN_LI
                else -> XIAO_XUE
            }
        }

        /**
         * Reverses parseRevert for the listed codes. An unknown code gives an empty string, which
         * parseRevert turns into XIAO_XUE, so such a code does not survive a round trip.
         */
        fun parseMsg(t: Int): String {
            return when (t) {
                1 -> "小学"
                2 -> "初中"
                3 -> "高中"
                14 -> "小学四年级"
                15 -> "小学五年级"
                16 -> "小学六年级"
                17 -> "小学三年级以下"
                21 -> "初一"
                22 -> "初二"
                23 -> "初三"
                24 -> "初四"
                31 -> "高一"
                32 -> "高二文"
                33 -> "高二理"
                34 -> "高三文"
                35 -> "高三理"
                else -> ""
            }
        }
    }

}
