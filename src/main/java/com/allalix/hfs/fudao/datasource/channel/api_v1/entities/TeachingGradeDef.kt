/*
 * Maps numeric grade codes to Chinese display names; the tens digit gives the school stage, 1
 * primary, 2 junior and 3 senior.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 教学中年级定义说明
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TeachingGradeDef {


    /**
     * Units digit 1 is the plain stage, but other units differ by stage: 12 is a contest grade
     * while 22 is a graduating class.
     */
    companion object {
        /**小学*/
        const val XIAOXUE: Int = 11
        /**小学竞赛*/
        const val XIAOXUE_JINGSAI: Int = 12
        /**初中*/
        const val CHUZHONG: Int = 21
        /**初中毕业班*/
        const val CHUZHONG_BIYE: Int = 22
        /**初中竞赛*/
        const val CHUZHONG_JINGSAI: Int = 23
        /**高中*/
        const val GAOZHONG: Int = 31
        /**高中毕业班*/
        const val GAOZHONG_BIYE: Int = 32
        /**高中竞赛*/
        const val GAOZHONG_JINGSAI: Int = 33

        /**
         * Returns the label for a known grade code and an empty string for any other, such as 13
         * or 0.
         */
        fun text(grade: Int): String {
            return when (grade) {
                XIAOXUE -> "小学"
                XIAOXUE_JINGSAI -> "小学竞赛"
                CHUZHONG -> "初中"
                CHUZHONG_BIYE -> "初中毕业班"
                CHUZHONG_JINGSAI -> "初中竞赛"
                GAOZHONG -> "高中"
                GAOZHONG_BIYE -> "高中毕业班"
                GAOZHONG_JINGSAI -> "高中竞赛"
                else -> ""
            }
        }
    }

}
