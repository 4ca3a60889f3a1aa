/*
 * Declares order and after-sale operations: paging through orders, their consumption records and
 * after-sale entries; reading order and after-sale details; applying for refunds; loading record
 * details; and fetching a card id from card data. List-style reads return Pagination objects
 * synchronously, while single lookups and actions return RxJava Flowables of HfsResult envelopes.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BossCardId
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Order
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderConsume
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordDetailData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ApplyRefund
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CardData
import com.allalix.hfs.fudao.datasource.repositories.entities.OrderMultipleEntity
import io.reactivex.Flowable

interface OrderDataSource {

    fun getOrders(): Pagination<Order>

    /**
     * Emits the OrderDetail paired with its list of OrderMultipleEntity items inside one
     * HfsResult, unlike getOrderDetail below, which emits the detail alone.
     */
    fun getOrderDetailWithItems(orderId: String): Flowable<HfsResult<Pair<OrderDetail, List<OrderMultipleEntity>>>>

    fun getOrderDetail(orderId: String): Flowable<HfsResult<OrderDetail>>

    fun getOrderConsumes(orderId: String): Pagination<OrderConsume>

    fun applyRefund(orderId: String, applyRefund: ApplyRefund): Flowable<HfsResult<Any>>

    fun getAfterSaleEntities(): Pagination<AfterSaleEntity>

    fun getAfterSaleDetail(applyServiceId: String): Flowable<HfsResult<AfterSaleDetail>>

    /**
     * lessonId and orderConsume may be null, while type, orderId, subject and the refresh flag
     * must always be given.
     */
    fun getRecordDetails(type: Int, orderId: String, lessonId: String?, refresh: Boolean, subject: String, orderConsume: OrderConsume?): Flowable<HfsResult<List<RecordDetailData>>>

    fun getBossCardId(cardData: CardData): Flowable<HfsResult<BossCardId>>
}
