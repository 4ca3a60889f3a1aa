/*
 * Source-retained marker whose companion defines three teacher status codes and folds any integer
 * into one of them, or into its Chinese label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * 老师在线状态常量：2 空闲，3 上课中，其余为离线
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TeacherOnlineStatusDef {

    companion object {
        /**
         * 离线
         */
        const val OFFLINE = 1
        /**
         * 空闲
         */
        const val IDLE = 2
        /**
         * 上课中
         */
        const val ON_CLASS = 3

        /**
         * Example: 1, 0 or 7 all give OFFLINE; only 2 and 3 pass through unchanged, and parseMsg
         * uses the same split.
         */
        fun parser2TypeDef(t: Int): Int = when (t) {
            IDLE -> IDLE
            ON_CLASS -> ON_CLASS
            else -> OFFLINE
        }

        fun parseMsg(t: Int): String = when (t) {
            IDLE -> "空闲"
            ON_CLASS -> "上课中"
            else -> "离线"
        }
    }
}
