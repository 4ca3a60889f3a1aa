/*
 * Retrofit calls that fetch the price configuration list and one discount plan by id.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiscountPlanContainer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OriginalPriceConfig
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

@BaseUrl(baseUrl = "https://backend.example/v1/price-configs/")
interface PriceConfigService {
    @GET("price")
    fun getPriceConfigs():Flowable<HfsResult<List<OriginalPriceConfig>>>
    /**
     * Wrapping the result in Response lets callers read the HTTP status, because the RxJava
     * adapter then emits non-2xx replies as items rather than errors; in that case the body is
     * null.
     */
    @GET("discount/{id}")
    fun getDiscountPlan(@Path("id")id:String):Flowable<Response<HfsResult<DiscountPlanContainer?>>>
}
