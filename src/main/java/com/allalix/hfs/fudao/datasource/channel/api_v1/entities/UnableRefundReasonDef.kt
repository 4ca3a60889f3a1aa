/*
 * Lists the Int codes 1 to 5 for why a refund cannot be made, grouped as an IntDef so lint flags
 * other values; SOURCE retention drops the annotation after compiling, so the codes travel as
 * plain Ints.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 * 1 有效期内有赠送课程 2 正在申请发票中 3 交易存在未消课的报班记录 4 交易存在已使用的赠天记录 5 报班交易存在附赠记录
 */
@IntDef(
    UnableRefundReasonDef.OUT_DATE,
    UnableRefundReasonDef.INVOICEING,
    UnableRefundReasonDef.NOT_REFUND_CLASS,
    UnableRefundReasonDef.USED_FREE_CLASS,
    UnableRefundReasonDef.MORE_LEVEL
)
@Retention(AnnotationRetention.SOURCE)
annotation class UnableRefundReasonDef {
    companion object {
        const val OUT_DATE = 1
        const val INVOICEING = 2
        const val NOT_REFUND_CLASS = 3
        const val USED_FREE_CLASS = 4
        const val MORE_LEVEL = 5
    }
}
