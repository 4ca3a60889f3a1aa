/*
 * Holds the string codes for an after-sale refund record's status and turns a code into its
 * Chinese display label; the annotation is retained only in source.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class OrderRefundRecordStatusDef {
    companion object {
        const val CHECKING = "checking" //审核中
        const val PROCESSING = "processing" //处理中
        const val PENDING_PROCESS = "pending_process" //待处理
        const val SUCCESS = "success"  // 售后成功
        const val FAIL = "fail" // 售后失败
        const val CANCEL = "cancel" // 售后取消

        /**
         * An unknown or empty code falls through to 待处理, the same label as PENDING_PROCESS.
         */
        fun parseMsg(status: String): String {
            return when (status) {
                SUCCESS -> "售后成功"
                CANCEL -> "售后取消"
                FAIL -> "售后失败"
                PENDING_PROCESS -> "待处理"
                PROCESSING -> "处理中"
                CHECKING -> "审核中"
                else -> "待处理"
            }
        }
    }
}
