package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleDetailData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConfirmRefund
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RefundPeriod

import io.reactivex.Flowable

/**
 * 退款
 *
 * */
interface OrderRefundDataSource {
    // 获取订单可退款时间段
    fun getRefundPeriod(orderId: String): Flowable<HfsResult<RefundPeriod>>

    // 确认退款
    fun confirmRefund(orderId: ConfirmRefund): Flowable<HfsResult<Any>>

    // 退款详情
    fun getAfterSaleDetail(orderId: String): Flowable<HfsResult<AfterSaleDetailData>>

    // 取消申请退款
    fun cancelRefund(orderId: String): Flowable<HfsResult<Any>>

    // 退款记录
    fun getOrderRecords(version: String?): Pagination<OrderRecord>
}
