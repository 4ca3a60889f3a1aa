/*
 * Declares the Retrofit endpoints for order refunds: creating one, updating or reading one by id,
 * and paging an order's refund records. The two reads return Response wrappers, so a non-2xx reply
 * arrives as a value whose status callers check themselves.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleDetailData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConfirmRefund
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderRecordList
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/v1/order-refunds/")
interface OrderRefundService {
    /**
     * Resolved against a base ending in "/", "./" points at the order-refunds/ root itself.
     */
    @POST("./")
    fun confirmRefund(@Body confirmRefund: ConfirmRefund): Flowable<HfsResult<Any>>

    @PUT("{id}")
    fun updateRefund(@Path("id") id: String): Flowable<HfsResult<Any>>

    @GET("{id}")
    fun getRefundDetail(@Path("id") id: String): Flowable<Response<HfsResult<AfterSaleDetailData>>>

    @GET("list")
    fun listRefundRecords(@Query("orderId") orderId: String?, @Query("start") start: Int, @Query("limit") limit: Int): Flowable<Response<HfsResult<OrderRecordList>>>
}
