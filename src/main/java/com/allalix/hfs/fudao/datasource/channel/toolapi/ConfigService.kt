/*
 * Declares a Retrofit endpoint that fetches the list of TCP gate entries, with the response
 * wrapped in HfsResult and delivered as an RxJava Flowable.
 */
package com.allalix.hfs.fudao.datasource.channel.toolapi

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.GET

@BaseUrl(baseUrl = "https://api.example/v3/basic/config/")
interface ConfigService {
    @GET("ks3/gates")
    fun getGates(): Flowable<HfsResult<List<TCPGateInfo>>>
}
