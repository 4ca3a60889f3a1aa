/*
 * Retrofit calls for a smart plan: creating and fetching practices, posting answers and
 * corrections, and reading reports, capsule lessons, red dots, navigation and growth detail. Paths
 * begin either with practice/{id} or with {id}/, so the id argument fills a different position
 * depending on the call. getSmartPractice and getSmartPracticeReport both return SmartPractice but
 * read from different paths, while createSmartPractice returns ConsolidationData.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleLesson
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleRedDot
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConsolidationData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowingDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SmartPractice
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SmartReportList
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitSmartAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitSmartCorrect
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://backend.example/v1/smart-plans/")
interface SmartPlanService {

    @POST("practice")
    fun createSmartPractice(@Body req:SmartPlanReq):Flowable<HfsResult<ConsolidationData>>

    @GET("practice/{id}")
    fun getSmartPractice(@Path("id")id:String):Flowable<HfsResult<SmartPractice>>

    /**
     * moduleId, chapterId and type are always sent, and a null status, position or offset is
     * dropped from the URL. When a Kotlin caller omits limit it defaults to 10, so offset 20 gives
     * offset=20&limit=10; passing an explicit null leaves limit out entirely.
     */
    @GET("{id}/report-list")
    fun getSmartReportList(@Path("id")id:String,@Query("moduleId")moduleId:Long,
                           @Query("chapterId")chapterId:Long,
                           @Query("type")type:String,
                           @Query("status")status:Int?,
                           @Query("position")position:String?,
                           @Query("offset") offset:Int?,
                           @Query("limit") limit:Int? = 10)
            :Flowable<HfsResult<SmartReportList>>

    @POST("practice/{id}/answer")
    fun commitSmartAnswer(@Path("id")id:String, @Body answer: CommitSmartAnswer):Flowable<HfsResult<Any>>

    @POST("practice/{id}/correct")
    fun commitSmartCorrect(@Path("id")id:String, @Body correct:CommitSmartCorrect):Flowable<HfsResult<Any>>

    /**
     * Both ids are path segments, so a capsuleId that contains a slash is percent-encoded instead
     * of adding a path level.
     */
    @GET("{id}/capsule/{capsuleId}/lessons")
    fun getCapsuleLessons(@Path("id")id:String,@Path("capsuleId")capsuleId:String)
            :Flowable<HfsResult<List<CapsuleLesson>>>

    @GET("practice/{id}/report")
    fun getSmartPracticeReport(@Path("id")id:String):Flowable<HfsResult<SmartPractice>>

    @GET("navigation")
    fun getGrowthNavigation():Flowable<HfsResult<List<GrowthNavigation>>>

    @GET("{id}/capsule/{capsuleId}/red-dot")
    fun getCapsuleRedDot(@Path("id")id:String,@Path("capsuleId")capsuleId:String):Flowable<HfsResult<CapsuleRedDot>>

    @GET("growing/detail")
    fun getGrowingDetail(@Query("smartPlanId")smartPlanId:String, @Query("learnStatus")learnStatus:String): Flowable<HfsResult<GrowingDetail>>
}
