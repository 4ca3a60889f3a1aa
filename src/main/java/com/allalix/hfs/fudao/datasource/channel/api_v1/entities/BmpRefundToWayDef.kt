/*
 * Integer codes 1 to 4 for refund channels, with parseMsg turning a code into its display label;
 * any unknown code gets the same label as FEE.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class BmpRefundToWayDef {
    companion object {
        const val FEE = 1
        const val ALI_PAY = 2
        const val WECHAT_PAY = 3
        const val YIN_LIAN = 4

        fun parseMsg(type: Int): String {
            return when (type) {
                FEE -> "余额"
                ALI_PAY -> "支付宝"
                WECHAT_PAY -> "微信"
                YIN_LIAN -> "银行卡"
                else -> "余额"
            }
        }
    }
}
