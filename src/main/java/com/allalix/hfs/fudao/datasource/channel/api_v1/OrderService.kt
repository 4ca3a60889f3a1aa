/*
 * Declares the Retrofit endpoints for orders: after-sale lists and details, order details by id or
 * payment id, consumption lists and their detail views, a back application and a card-id lookup.
 * Every call returns a Flowable over an HfsResult, and only listOrders wraps it in a Response so
 * its HTTP status stays readable. Path ids are filled in by name and URL-encoded, so a slash
 * inside an id is sent as %2F.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BossCardId
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Order
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderConsume
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodArrange
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodBack
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodChange
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodRefund
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodTransfer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RefundPeriod
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Upgraded
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ApplyRefund
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CardData
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/v1/orders/")
interface OrderService {

    @GET("after-sale-list")
    fun listAfterSales(@Query("start") start: Int, @Query("limit") limit: Int): Flowable<HfsResult<List<AfterSaleEntity>>>

    @GET("after-sale-detail/{id}")
    fun getAfterSaleDetail(@Path("id") id: String): Flowable<HfsResult<AfterSaleDetail>>

    @GET("{id}")
    fun getOrderDetail(@Path("id") id: String): Flowable<HfsResult<OrderDetail>>

    @GET("by-payment-id")
    fun getOrderByPaymentId(@Query("paymentId") paymentId: String): Flowable<HfsResult<OrderDetail>>

    @GET("{id}/refund-period")
    fun getRefundPeriod(@Path("id") id: String): Flowable<HfsResult<RefundPeriod>>

    /**
     * Adds an "env" header with the value "v3" to this request only.
     */
    @GET("list")
    @Headers("env:v3")
    fun listOrders(@Query("start") start: Int,
                   @Query("limit") limit: Int): Flowable<Response<HfsResult<List<Order>>>>

    @GET("{id}/consume/list")
    fun listOrderConsumes(@Path("id") id: String, @Query("start") start: Int, @Query("limit") limit: Int): Flowable<HfsResult<List<OrderConsume>>>

    /**
     * Retrofit fills path values by name, not by argument order, so getPeriodArrange("c1", "o9")
     * requests o9/consume/c1/detail/arrange.
     */
    @GET("{orderId}/consume/{id}/detail/arrange")
    fun getPeriodArrange(@Path("id") id: String, @Path("orderId") orderId: String?): Flowable<HfsResult<PeriodArrange>>

    /**
     * isAllOrder is a non-null Boolean, so it is always sent as either true or false.
     */
    @GET("{orderId}/consume/{id}/detail/transfer")
    fun getPeriodTransfer(@Path("id") id: String, @Path("orderId") orderId: String?,
                          @Query("isAllOrder") isAllOrder: Boolean): Flowable<HfsResult<PeriodTransfer>>

    /**
     * Unlike the other detail views, this path is fixed and is not keyed by a consume id or an
     * order id.
     */
    @GET("consume/detail/upgraded6040")
    fun getUpgradedDetail(): Flowable<HfsResult<Upgraded>>

    /**
     * The back, refund and change views take only the consume id, with no order id in the path.
     */
    @GET("consume/{id}/detail/back")
    fun getPeriodBack(@Path("id") id: String): Flowable<HfsResult<PeriodBack>>

    @GET("consume/{id}/detail/refund")
    fun getPeriodRefund(@Path("id") id: String): Flowable<HfsResult<PeriodRefund>>

    @GET("consume/{id}/detail/change")
    fun getPeriodChange(@Path("id") id: String): Flowable<HfsResult<PeriodChange>>

    /**
     * The order id goes in the path and the ApplyRefund object is serialized as the request body.
     */
    @POST("{id}/apply-back")
    fun applyBack(@Path("id") id: String, @Body applyRefund: ApplyRefund): Flowable<HfsResult<Any>>

    /**
     * Although it fetches an id, this is a POST, so the card data travels in the body rather than
     * in the query.
     */
    @POST("by-class-package-card")
    fun getCardIdByPackage(@Body cardData: CardData): Flowable<HfsResult<BossCardId>>
}
