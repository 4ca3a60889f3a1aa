/*
 * Declares the Retrofit endpoints for capsule evaluations: two reads that both yield a
 * CapsuleEvaluationDetail, and two writes that post an answer or a self-correction for one
 * evaluation id.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleEvaluationDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ConsolidationReq
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.tutoring.example/v2/capsule-evaluations/")
interface CapsuleEvaluationV2Service {
    /**
     * The lookup key travels in a JSON body here, not in the path as it does in
     * fetchDetailByDevice.
     */
    @POST("detail")
    fun queryDetail(@Body body: ConsolidationReq): Flowable<HfsResult<CapsuleEvaluationDetail>>

    @GET("{id}")
    fun fetchDetailByDevice(
        @Path("id") id: String,
        @Query("deviceType") deviceType: String
    ): Flowable<HfsResult<CapsuleEvaluationDetail>>

    /**
     * The CommitSelfValuation body is the same type posted by the practice correct endpoints in
     * LessonsV2Service and SmartPlanV2Service, and the Any result carries no typed payload.
     */
    @POST("{id}/correct")
    fun submitSelfValuation(@Path("id") id: String, @Body data: CommitSelfValuation): Flowable<HfsResult<Any>>

    @POST("{id}/answer")
    fun submitUserAnswer(@Path("id") id: String, @Body data: CommitUserAnswer): Flowable<HfsResult<Any>>
}
