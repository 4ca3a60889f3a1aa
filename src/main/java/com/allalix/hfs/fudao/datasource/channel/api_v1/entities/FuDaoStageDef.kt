/*
 * A source-only annotation marking integer school-stage codes, with a parser for their labels.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * SOURCE retention means the annotation is absent from compiled output.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class FuDaoStageDef {
    companion object {
        const val XIAO_XUE = 1
        const val CHU_ZHONG = 2
        const val GAO_ZHONG = 3

        /**
         * Any code other than 1, 2 or 3, such as 0 or 4, yields an empty string.
         */
        fun parseMsg(@FuDaoStageDef stage: Int) = when (stage) {
            XIAO_XUE -> "小学"
            CHU_ZHONG -> "初中"
            GAO_ZHONG -> "高中"
            else -> ""
        }
    }
}
