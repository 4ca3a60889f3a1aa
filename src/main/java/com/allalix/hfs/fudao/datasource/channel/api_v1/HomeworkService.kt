/*
 * Declares the homework endpoints: a paged list, question details, the report, answer submission,
 * basic info and file-homework info. Every call except the list is keyed by a homeworkId path
 * segment. Each returns a cold Flowable of HfsResult, so subscribing twice sends two requests.
 * submitHomeworkAnswer posts to "answer" and returns a list of TaskResult, whereas the
 * stage-evaluation submit posts to "answers".
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkBasisInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkListData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkPdfDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkQuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.HomeworkAnswerRequest
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * getHomeworkQuestionDetail and getHomeworkQuestionDetailv2 build the same GET
 * {homeworkId}/questions URL and differ only by the extra header "env: v2". Both require
 * questionContent, which has no default here, while deviceType defaults to "mobile" for Kotlin
 * callers only. A null homeworkType in getHomeworkList drops that query parameter, so the request
 * carries only start and limit.
 */
@BaseUrl(baseUrl = "https://backend.example/v1/homework/")
interface HomeworkService {
    /**
     * 获取作业列表
     */
    @GET("list")
    fun getHomeworkList(
        @Query("homeworkType") homeworkType: Int?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<HfsResult<HomeworkListData>>

    /**
     * 获取作业题目详情
     */
    @Headers("env:v2")
    @GET("{homeworkId}/questions")
    fun getHomeworkQuestionDetailv2(
        @Path("homeworkId") homeworkId: String,
        @Query("deviceType") deviceType: String = "mobile",
        @Query("questionContent") questionContent: String
    ): Flowable<HfsResult<List<HomeworkQuestionDetail>>>

    /**
     * 获取作业报告
     */
    @GET("{homeworkId}/homework-report")
    fun getHomeworkReport(@Path("homeworkId") homeworkId: String): Flowable<HfsResult<HomeworkReport>>

    /**
     * 获取作业题目详情
     */
    @GET("{homeworkId}/questions")
    fun getHomeworkQuestionDetail(
        @Path("homeworkId") homeworkId: String,
        @Query("deviceType") deviceType: String = "mobile",
        @Query("questionContent") questionContent: String
    ): Flowable<HfsResult<List<HomeworkQuestionDetail>>>

    /**
     * 提交作业答案
     */
    @POST("{homeworkId}/answer")
    fun submitHomeworkAnswer(
        @Path("homeworkId") homeworkId: String,
        @Body request: HomeworkAnswerRequest
    ): Flowable<HfsResult<List<TaskResult>>>

    /**
     * 获取作业基础信息
     */
    @GET("{homeworkId}/homework-info")
    fun getHomeworkBasicInfo(
        @Path("homeworkId") homeworkId: String
    ): Flowable<HfsResult<HomeworkBasisInfo>>

    /**
     * 获取pdf作业信息
     */
    @GET("{homeworkId}/file-homework-info")
    fun getFileHomeworkInfo(@Path("homeworkId") homeworkId: String): Flowable<HfsResult<HomeworkPdfDetail>>
}
