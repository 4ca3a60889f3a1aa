/*
 * Declares the Retrofit endpoints of the ad backend: one fetches a paged plan list, and three post
 * ad logs, collected messages and user logs. Each returns a Flowable that wraps the body in
 * HfsResult.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.yxrequest.config.entity.AdData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MsgRespond
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AdsLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MsgRequest
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UserLog
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://ads-api.publisher.example/api/ads/")
interface AdService {
    /**
     * start and limit page the plan list. All five parameters are non-null, so each one is always
     * present in the query string.
     */
    @GET("user/plan/list")
    fun getPlanList(@Query("userid") userId: String, @Query("project_id") projectId: String,
                    @Query("slot_id") slotId: String, @Query("start") start: Int,
                    @Query("limit") limit: Int): Flowable<HfsResult<List<AdData>>>

    /**
     * Sends a whole batch of ad logs as a single list body.
     */
    @POST("v2/push/advertLog")
    fun pushAdLog(@Body requ: List<AdsLog>): Flowable<HfsResult<MsgRespond>>

    @POST("v2/collect-msg")
    fun collectMsg(@Body requ: MsgRequest): Flowable<HfsResult<MsgRespond>>

    @POST("push/userLog")
    fun pushUserLog(@Body requ: List<UserLog>): Flowable<HfsResult<Any>>
}
