/*
 * Combines the refund and order services for refund and after-sale calls. The simple calls go
 * through filterMap with a block that fills null data with a default. The record list and detail
 * calls instead read raw responses so they can copy the "timestamp" header into the payload. The
 * record list is exposed as a Pagination whose fetchPage turns each page into a plain list and
 * stamps every record with that header value.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.OrderRefundService
import com.allalix.hfs.fudao.datasource.channel.api_v1.OrderService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleDetailData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConfirmRefund
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RefundPeriod
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.OrderRefundDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class OrderRefundRepository(
        private val orderRefundService: OrderRefundService = kodeinConfig().direct.instance(),
        private val orderService: OrderService = kodeinConfig().direct.instance()
) : OrderRefundDataSource {

    override fun cancelRefund(refundId: String): Flowable<HfsResult<Any>> {
        return orderRefundService.updateRefund(refundId).filterMap(false) {
            it.data = it.data?: Any()
        }
    }

    override fun getRefundPeriod(orderId: String): Flowable<HfsResult<RefundPeriod>> {
        return orderService.getRefundPeriod(orderId).filterMap(false) {
            // A default RefundPeriod replaces null data, just as cancelRefund and confirmRefund
            // substitute Any().
            it.data = it.data ?: RefundPeriod()
        }
    }

    override fun getOrderRecords(orderId: String?): Pagination<OrderRecord> {
        return object : Pagination<OrderRecord>(20) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<OrderRecord>> {
                // A new variable exists for each fetchPage call. The first map writes it and the
                // later map reads it, so each page stamps its own records.
                var serverMills = 0L
                return orderRefundService
                        .listRefundRecords(orderId, page, pageSize)
                        .map {
                            if (it.isSuccessful) {
                                // A missing header falls back to 0. A non-numeric header makes
                                // toLong throw inside map, which reaches the subscriber as an
                                // error in the Flowable.
                                it.body()?.data?.serviceMills = it.headers()["timestamp"]?.toLong()
                                        ?: 0
                                serverMills = it.headers()["timestamp"]?.toLong() ?: 0
                            }
                            // The result is built even for unsuccessful responses, where an absent
                            // body yields code -1 and an empty msg.
                            HfsResult(
                                    it.body()?.code ?: -1,
                                    it.body()?.msg ?: "",
                                    it.body()?.data
                            )
                        }
                        .filterLoadMore()
                        .map {
                            var orderRecords = it.data?.list
                            // A null or empty list becomes emptyList, so a page whose list is null
                            // yields []. Otherwise each record gets serverMills.
                            if (orderRecords.isNullOrEmpty()) {
                                orderRecords = emptyList()
                            } else {
                                orderRecords.forEach { orderRecord ->
                                    orderRecord.serviceMills = serverMills
                                }
                            }
                            orderRecords!!
                        }
            }
        }
    }

    override fun getAfterSaleDetail(recordId: String): Flowable<HfsResult<AfterSaleDetailData>> {
        return orderRefundService
                .getRefundDetail(recordId)
                .map {
                    // Only successful responses get the header timestamp. No filterMap follows, so
                    // a failed call still reaches the subscriber as an HfsResult, with code -1
                    // when the body is absent.
                    if (it.isSuccessful) {
                        it.body()?.data?.serviceMills = it.headers()["timestamp"]?.toLong() ?: 0
                    }
                    HfsResult(it.body()?.code ?: -1, it.body()?.msg ?: "", it.body()?.data)
                }
    }

    override fun confirmRefund(confirmRefund: ConfirmRefund): Flowable<HfsResult<Any>> {
        return orderRefundService.confirmRefund(confirmRefund).filterMap(false) {
            it.data = it.data?: Any()
        }
    }
}
