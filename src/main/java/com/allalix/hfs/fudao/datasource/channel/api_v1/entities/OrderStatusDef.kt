/*
 * Integer codes for an order's system status, with display text for each.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * 系统 订单状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class OrderStatusDef {
    companion object {
        const val SUCCESS = 1       //交易成功
        const val REFUND = 2        //待售后
        const val CHANGE = 3        //订单转让
        const val DONE = 4          //交易关闭

        /**
         * REFUND and CHANGE both give 售后中; DONE and any unknown code, such as 0, give 交易关闭.
         */
        fun statusToString(t: Int): String {
            return when (t) {
                SUCCESS -> "交易成功"
                REFUND, CHANGE -> "售后中"
                else -> "交易关闭"
            }
        }
    }
}
