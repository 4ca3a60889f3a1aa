/*
 * Declares one endpoint, event/is-empty, which returns a BigEvent wrapped in HfsResult through a
 * Flowable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BigEvent
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.GET

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/dmp/")
interface DMPService {
    @GET("event/is-empty")
    fun isEventEmpty(): Flowable<HfsResult<BigEvent>>

}
