/*
 * The three school-stage codes, the same values as the stage codes in GradeDef, with a lookup of
 * each code's Chinese label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class GradeTypeDef {
    companion object {

        const val XIAO_XUE = 1 // 小学
        const val CHU_ZHONG = 2 // 初中
        const val GAO_ZHONG = 3 // 高中

        /**
         * Any code other than 1, 2 or 3 gives an empty string.
         */
        fun getDes(t: Int): String {
            return when (t) {
                GradeTypeDef.XIAO_XUE -> "小学"
                GradeTypeDef.CHU_ZHONG -> "初中"
                GradeTypeDef.GAO_ZHONG -> "高中"
                else -> ""
            }
        }
    }
}
