/*
 * Holds one refund or replacement after-sale request. Constructor values are fixed, records is set
 * afterwards, and the whole object, lists included, goes through Java serialization.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExpireRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderDetailBackPeriodInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderPeriod
import java.io.Serializable

//退费替课
data class OrderRefundAfterSaleInfo(
    val no:String , //退费订单编号
    val applyTime: Long, //申请时间
    val applier: String, //申请人
    val periods: List<OrderPeriod>, //折算期
    val backPeriodInfos: List<OrderDetailBackPeriodInfo>, //退款方式
    val isWhole: Boolean, //是否是退费订单
    val toWay: Int
): Serializable {
    /**
     * This is outside the primary constructor, so equals, hashCode and copy ignore it, and copy
     * resets it to empty.
     */
    var records: List<ExpireRecord> = listOf()
}
