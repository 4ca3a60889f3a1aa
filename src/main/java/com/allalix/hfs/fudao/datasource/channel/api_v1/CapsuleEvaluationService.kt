/*
 * Declares the capsule evaluation endpoints: load one evaluation by id, submit its answers, list
 * capsules, and request consolidation or before-evaluation data with the same request body type.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleEvaluationDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConsolidationData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ConsolidationReq
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/capsule-evaluations/")
interface CapsuleEvaluationService {

    /**
     * The id goes into the path, so this method and submitAnswer address the same evaluation
     * resource and its answer sub-path.
     */
    @GET("{id}")
    fun getCapsuleEvaluationDetail(@Path("id") id: String, @Query("deviceType") deviceType: String): Flowable<HfsResult<CapsuleEvaluationDetail>>

    @POST("{id}/answer")
    fun submitAnswer(@Path("id") id: String, @Body commitData: CommitData): Flowable<HfsResult<Any>>

    /**
     * type and status are nullable, and Retrofit leaves out a query parameter whose value is null.
     * smartPlanId and capsuleId are always sent.
     */
    @GET("list")
    fun getCapsuleList(@Query("type") type: Int?,
                       @Query("smartPlanId") smartPlanId: String,
                       @Query("capsuleId") capsuleId: Long,
                       @Query("status") status: Int?): Flowable<HfsResult<List<CapsuleBean>>>

    /**
     * Returns the same ConsolidationData type as requestBeforeEvaluation; only the path differs.
     */
    @POST("consolidation")
    fun requestConsolidation(@Body consolidationReq: ConsolidationReq): Flowable<HfsResult<ConsolidationData>>

    @POST("before-evaluations")
    fun requestBeforeEvaluation(@Body consolidationReq: ConsolidationReq): Flowable<HfsResult<ConsolidationData>>

}
