/*
 * Integer codes 1 to 4 for return channels: toPayString gives a code's display label, and
 * parse2BmpReturnToWayDef coerces any int to a valid code.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class BmpReturnToWayDef {
    companion object {
        const val FEE = 1
        const val ALI_PAY = 2
        const val WECHAT_PAY = 3
        const val YIN_LIAN = 4
        fun toPayString(type: Int): String {
            return when (type) {
                1 -> "学费余额"
                2 -> "支付宝"
                3 -> "微信"
                4 -> "银行卡"
                else -> "未知"
            }
        }

        /**
         * Out-of-range input falls back to FEE, so 7 returns 1, whereas toPayString(7) gives the
         * unknown label.
         */
        fun parse2BmpReturnToWayDef(type: Int): Int {
            return when (type) {
                1 -> FEE
                2 -> ALI_PAY
                3 -> WECHAT_PAY
                4 -> YIN_LIAN
                else -> 1
            }
        }
    }
}
