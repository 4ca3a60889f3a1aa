/*
 * Declares a single Retrofit GET that fetches one OrderDetail by its id.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderDetail
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 订单V2相关的网络请求接口
 */
@BaseUrl(baseUrl = "https://api.tutoring.example/v2/orders/")
interface OrderV2Service {
    /**
     * Wrapping the result in Response hands callers non-2xx replies as items, with their status
     * and headers, instead of failing the Flowable.
     */
    @GET("{id}")
    fun getOrderDetail(
        @Path("id") id: String
    ): Flowable<Response<HfsResult<OrderDetail>>>
}
