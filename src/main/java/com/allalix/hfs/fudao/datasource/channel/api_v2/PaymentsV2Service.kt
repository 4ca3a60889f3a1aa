/*
 * Declares two Retrofit reads for payments: a paged list of period consumption records and a
 * PaymentBrief summary of assets.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentBrief
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodRecordsData
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 支付V2相关的网络请求接口
 */
@BaseUrl(baseUrl = "https://api.tutoring.example/v2/payments/")
interface PaymentsV2Service {
    /**
     * 获取课程期数消费记录
     */
    @GET("periods/records")
    fun getPeriodRecords(
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<Response<HfsResult<PeriodRecordsData>>>

    /**
     * Unlike getPeriodRecords, this result has no Response wrapper, so a non-2xx status reaches
     * subscribers as an error, not as an item.
     */
    @GET("assets-brief")
    fun getAssetsBrief(
    ): Flowable<HfsResult<PaymentBrief>>
}
