/*
 * Declares coupon reads: a paged coupon list selected by index, size and available, and a coupon
 * count.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CouponsCount
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentCouponsList
import io.reactivex.Flowable

/**
 * useful defaults to true in the interface, and overrides cannot change that default.
 */
interface CouponsDataSource {

    /**
     * 获取用户优惠券
     */
    fun getPaymentCouponsList(index:Int,size:Int,available:Int): Flowable<HfsResult<PaymentCouponsList>>

    /**
     * 获取优惠卷数量
     */
    fun getUsefulCoupons(useful: Boolean = true): Flowable<HfsResult<CouponsCount>>
}
