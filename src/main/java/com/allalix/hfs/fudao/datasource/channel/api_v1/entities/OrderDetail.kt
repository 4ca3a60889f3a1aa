/*
 * Holds one order's details, including its periods, payments, discounts, goods, contract, expiry
 * records and appointments, as a single serializable record. Every constructor parameter has a
 * default, so an instance can be built with only some fields given. Java serialization writes the
 * nested list elements and the contract too, so each of those types must also be serializable or
 * writing fails.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Equality, hashCode, toString and copy come only from these constructor parameters. isApplyRefund
 * is the only var among them, so changing it after construction changes equality and the hash.
 */
data class OrderDetail(val id:String="",// string
                       val no:String="",// string
                       val name:String="",// string 订单名称
                       val createTime:Long=0,// integer($int64)
                       var isApplyRefund:Boolean=false,
                       val status:Int=4,
                       val source:String="backstage",// string
                       val originAmount:Long=0,// integer($int64)购买服务时的价格，单位分
                       val periods:List<OrderPeriod> = listOf(),
                       val payments: List<OrderDetailPayment> =listOf(),// array
                       val orderExchange6040: Boolean=false,// 是不是6040转中程
                       val discounts:List<OrderDetailDiscount> =listOf(),// array
                       val goodsInfos: List<OrderDetailGoodsInfo> =listOf(),// array
                       val originalName:String="",// string 获取当前orderId原始订单的名称
                       val originalNo:String="",
                       val applyTime:Long=0,// integer($int64)申请时间
                       val applier:String="",// string申请人
                       val backPeriodInfos:List<OrderDetailBackPeriodInfo> =listOf(),
                       val isWhole:Boolean=false,// boolean整体退，只针对钻石部落，true 整体退， false  部分退
                       val toWay:Int=1,// integer0未知/1线上/2线下
                       val type:String ="change",// string     change：换课              deduct：扣课                amount：扣款          fuxiao                downgrade            baoli
                       val fromLevel:Int=1,// integer
                       val toLevel:Int=1,// integer
                       val fromCount:Int=0,// integer
                       val toCount:Int=0,// integer
                       val amount:Int=0,// integer
                       val contract: ContractInfo =ContractInfo(),
                       val expireTime:Long=0,
                       val expireRecords: List<ExpireRecord> =listOf(),// array
                       val isRefundFlag:Boolean=false,// boolean 是否可以申请退款(只针对直播课，直播课购买成功两个小时内申请过退款，不允许在此申请退款)
                       val unableRefundReason:Int=1,// integer 当订单不能退款时返回此理由1,其它，2,更多老师，3,拨打老师电话
                       val appointmentDetail: List<AppointmentDetail> = listOf(),// array
                       val serialNo:String=""// 赠送流水号
): Serializable {
    // Declared in the body, so it is left out of equals, hashCode, toString and componentN. copy()
    // resets it to 0, but Java serialization still writes it because it is not transient.
    var serviceMills:Long = 0
}
