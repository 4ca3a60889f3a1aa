/*
 * Retrofit calls for student study plans: listing with optional filters, detail lookup by ids,
 * literacy detail and improvement records for one plan, filter options, and order records.
 * getPlanDetails and getOrderRecords are POSTs that carry their input in the body instead of the
 * query.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyImproveDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlanOrderRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PackagePlans
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudyPlanIds
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://backend.example/v1/student-study-plans/")
interface StudyPlanService {


    /**
     * A null subject, grade or semester is left out of the query, so passing all three as null
     * sends the request with no query string.
     */
    @GET("list")
    fun getStudyPlans(@Query("subject")subject:String?,
                      @Query("grade")grade:String?,
                      @Query("semester")semester:String?):Flowable<HfsResult<List<StudyPlan>>>

    // posts to the base path itself
    @POST("./")
    fun getPlanDetails(@Body ids:StudyPlanIds):Flowable<HfsResult<List<PlanDetail>>>

    @GET("subject-goals-detail")
    fun getLiteracyDetail(@Query("studentStudyPlanId")studentStudyPlanId:String):Flowable<HfsResult<LiteracyDetail>>

    @GET("dimension-record/{studentStudyPlanId}")
    fun getLiteracyImproveDetail(@Path("studentStudyPlanId")studentStudyPlanId:String):Flowable<HfsResult<LiteracyImproveDetail>>

    /**
     * Filter options come back as a two-level map from string keys to lists of strings.
     */
    @GET("filter")
    fun getStudyPlanFilters():Flowable<HfsResult<Map<String,Map<String,List<String>>>>>

    @POST("order-record")
    fun getOrderRecords(@Body packagePlans: PackagePlans):Flowable<HfsResult<List<StudyPlanOrderRecord>>>
}
