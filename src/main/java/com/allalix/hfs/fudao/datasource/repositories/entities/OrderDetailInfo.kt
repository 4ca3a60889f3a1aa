/*
 * Carries one order's detail: constructor values are fixed, and the body properties below are
 * filled in after construction. Java serialization also writes the nested payments and records.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExpireRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderDetailPayment
import java.io.Serializable

/**
 * 订单详情 替课/退费 替课信息
 */
data class OrderDetailInfo(
    val isReplacement: Boolean, //是否是退费替课续费详细信息
    val no: String,
    val name: String,
    val createTime: Long,
    val originAmount: Long, //订单应缴金额
    val discountMoney: Int = 0, //优惠金额
    val discountClass: String? = "", //优惠班级
    val payments: List<OrderDetailPayment>,
    val originalName: String? = "", //退费替课原订单名称
    val originalNo: String? = ""  //退费替课原订单编号
): Serializable {
    /**
     * These body properties are outside equals, hashCode, toString and copy, so a copied instance
     * starts again with these defaults.
     */
    var totalAmount: Int = 0
    var periodInfo = ""
    var toWay: Int = 1
    var records: List<ExpireRecord> = listOf()
    var orderSerialNo: String = ""
}
