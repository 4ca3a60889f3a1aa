/*
 * Serializable record of one order change request: its number, apply time, applier, periods, type,
 * and the level and count before and after, with an amount.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExpireRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderPeriod
import java.io.Serializable

data class OrderChangeAfterSaleInfo(
        val no: String,
        val applyTime : Long,
        val applier : String,
        val periods : List<OrderPeriod>,
        val type: String,
        val fromLevel: Int,
        val toLevel: Int,
        val fromCount: Int,
        val toCount: Int,
        val amount: Int
) : Serializable {
    /**
     * records is declared in the body, so equals, hashCode, toString and copy ignore it. A copy
     * starts again with an empty list.
     */
    var records : List<ExpireRecord> = emptyList()
}
