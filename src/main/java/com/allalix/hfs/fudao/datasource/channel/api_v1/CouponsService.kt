/*
 * Declares the coupon endpoints: a paged list filtered by status, a coupon count, and the coupons
 * usable for a given payment.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CouponsCount
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CouponsList
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentCouponsList
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/coupons/")
interface CouponsService {
    /**
     * start and limit page the list. All three parameters are non-null Ints, so they are always
     * sent.
     */
    @GET("list")
    fun getCouponsList(
            @Query("status") status: Int,
            @Query("start") start: Int,
            @Query("limit") limit: Int): Flowable<HfsResult<CouponsList>>

    /**
     * The Boolean is sent as the text true or false.
     */
    @GET("count")
    fun getCouponsCount(@Query("isAvailable") isAvailable: Boolean): Flowable<HfsResult<CouponsCount>>

    /**
     * payThrough, classCount and payMoney are all sent as integer query values.
     */
    @GET("pay/list")
    fun getPaymentCoupons(@Query("payThrough") payThrough: Int,
                          @Query("classCount") classCount: Int,
                          @Query("payMoney") payMoney: Int): Flowable<HfsResult<PaymentCouponsList>>
}
