/*
 * Source-only IntDef for the two unit project types, 1 and 2, plus a helper that turns a type code
 * into its display label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 *
 * 单元项目数据 单元类型
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(TcpProjectTypeDef.ONE_V_ONE,TcpProjectTypeDef.MICRO_CLASS)
annotation class TcpProjectTypeDef {
    companion object {
       const val ONE_V_ONE = 1//1对1
        const val MICRO_CLASS = 2 // 微课
        /**
         * Returns an empty string for any code other than the two constants, for example 0 or 3.
         */
        fun text(type: Int): String {
            return when (type) {
                TcpProjectTypeDef.ONE_V_ONE -> "1对1"
                TcpProjectTypeDef.MICRO_CLASS -> "微课"
                else -> ""
            }
        }
    }
}
