/*
 * Declares the Retrofit endpoints for smart plans: two reads of a SmartPractice, a study-datum
 * read, and answer and correct writes. getPracticeDetail takes its key in a SmartPlanReq body,
 * while getPractice and both writes name the practice by id in the path. getStudyDatum is scoped
 * by the smartId path plus the module, chapter and scene queries.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SmartPractice
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.StudyDatumV2
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The answer and correct paths under practice/{id} mirror those in LessonsV2Service and
 * CapsuleEvaluationV2Service and post the same CommitUserAnswer and CommitSelfValuation types.
 * Their HfsResult<Any> carries no typed payload.
 */
@BaseUrl(baseUrl = "https://api.tutoring.example/v2/smart-plans/")
interface SmartPlanV2Service {
    /**
     * 查询知识点详情
     */
    @POST("practice/detail")
    fun getPracticeDetail(@Body data: SmartPlanReq): Flowable<HfsResult<SmartPractice>>

    /**
     * 查询知识点详情
     */
    @GET("practice/{id}")
    fun getPractice(@Path("id") id: String): Flowable<HfsResult<SmartPractice>>

    /**
     * 智能计划知识点详情
     * @param smartId 智能计划ID
     * @param moduleId 模块ID
     * @param chapterId 知识点ID
     * @param scene 场景
     */
    @GET("{smartId}/datum")
    fun getStudyDatum(
        @Path("smartId") smartId: String,
        @Query("moduleId") moduleId: Long,
        @Query("chapterId") chapterId: Long,
        @Query("scene") scene: String
    ): Flowable<HfsResult<StudyDatumV2>>

    /**
     * 批阅答案
     */
    @POST("practice/{id}/correct")
    fun submitPracticeSelfValuation(
        @Path("id") id: String,
        @Body data: CommitSelfValuation
    ): Flowable<HfsResult<Any>>

    /**
     * 提交答案
     */
    @POST("practice/{id}/answer")
    fun submitPracticeAnswer(
        @Path("id") id: String,
        @Body data: CommitUserAnswer
    ): Flowable<HfsResult<Any>>
}
