/*
 * Lists the transaction status codes 1 to 5 as an IntDef, so lint warns when other Int values
 * reach annotated types or classes; SOURCE retention removes the check after compiling, leaving
 * plain Ints at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 * 充值状态  1：未成功，2：已成功 3：已截止 4: 已关闭  5:取消
 */
@IntDef(
    TransactionStatusDef.PROCESSING,
    TransactionStatusDef.SUCCESS,
    TransactionStatusDef.FAILED,
    TransactionStatusDef.CLOSED,
    TransactionStatusDef.CANCEL
)
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class TransactionStatusDef {
    companion object {
        const val PROCESSING = 1
        const val SUCCESS = 2
        const val FAILED = 3
        const val CLOSED = 4
        const val CANCEL = 5
    }
}
