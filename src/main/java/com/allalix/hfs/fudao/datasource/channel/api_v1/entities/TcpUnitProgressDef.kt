/*
 * Source-only IntDef for the four unit progress states, numbered 1 to 4, with a helper that maps a
 * state to its display label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 *
 *单元进度  '已学完:1;正在学:2;即将学:3;尚未学:4 '
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(TcpUnitProgressDef.HAVE_LEARNED,TcpUnitProgressDef.LEARNING,TcpUnitProgressDef.WILL_BE_LEARN,TcpUnitProgressDef.NOT_YET_LEARN)
annotation class TcpUnitProgressDef {
    companion object {
       const val HAVE_LEARNED = 1//已学完
        const val LEARNING = 2//正在学
        const val WILL_BE_LEARN = 3// 即将学
        const val NOT_YET_LEARN = 4   //尚未学
        
        /**
         * Only codes 1 to 3 are matched explicitly, so 4 and any invalid value such as 0 or 5 fall
         * through to the not-yet-learned label.
         */
        fun text(type: Int):String{
            return when(type){
                HAVE_LEARNED -> "已学完"
                LEARNING -> "正在学"
                WILL_BE_LEARN->"即将学"
                else -> "尚未学"
            }
        }
    }
}
