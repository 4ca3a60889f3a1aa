/*
 * Declares the Retrofit endpoints behind lessons: the timetable list and detail, knowledge details
 * per courseware, a practice flow, lesson history and reports. The practice flow keys on one id in
 * the path. getPractise reads that id, while submitPractiseAnswer and submitPractiseSelfValuation
 * post to its answer and correct sub-paths, using the same body types as
 * CapsuleEvaluationV2Service and SmartPlanV2Service. submitPractise posts a PractiseEntity and
 * gets a PractiseInfo back. Every call returns a Flowable of HfsResult with no Response wrapper,
 * so under Retrofit's RxJava adapter a non-2xx status reaches subscribers as an error rather than
 * as an item.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KnowledgeDetails
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ReportList
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonsNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TimeTableLength
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PractiseEntity
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableDetail
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit leaves out a query parameter whose value is null, so getHistoricalLessons with a null
 * subject or time sends no filter for it. getReportList sends limit=10 when the caller omits
 * limit. Its paging counts by offset, whereas getHistoricalLessons counts by start.
 */
@BaseUrl(baseUrl = "https://api.tutoring.example/v2/lessons/")
interface LessonsV2Service {

    //获取时间表列表
    @GET("timetable")
    fun getTimetable(
        @Query("startTime") startTime: Long,
        @Query("endTime") endTime: Long
    ): Flowable<HfsResult<List<TimeTableInfo>>>

    //获取时间表信息
    @GET("timetable/{timetableId}")
    fun getTimetableDetail(
        @Path("timetableId") timetableId: String
    ): Flowable<HfsResult<TimeTableDetail>>

    //获取八大模块配置信息
    @GET("knowledge-details")
    fun getKnowledgeDetails(
        @Query("coursewareId") coursewareId: String,
        @Query("studyType") studyType: Int
    ): Flowable<HfsResult<KnowledgeDetails>>

    //获取课前小测详情
    @GET("timetable/practice/{id}")
    fun getPractise(
        @Path("id") id: String,
        @Query("knowledgeContent") knowledgeContent: Int,
        @Query("report") report: Int
    ): Flowable<HfsResult<PractiseInfo>>


    //提交答案
    @POST("timetable/practice/{id}/answer")
    fun submitPractiseAnswer(
        @Path("id") id: String,
        @Body data: CommitUserAnswer
    ): Flowable<HfsResult<Any>>

    //批改选项
    @POST("timetable/practice/{id}/correct")
    fun submitPractiseSelfValuation(
        @Path("id") id: String,
        @Body data: CommitSelfValuation
    ): Flowable<HfsResult<Any>>

    //获取历史课程分页列表
    @GET("lite-historical-lessons")
    fun getHistoricalLessons(
        @Query("subject") subject: String?,
        @Query("time") time: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<HfsResult<StudentHistoryLessonsNew>>


    //提交前置知识点
    @POST("timetable/practice")
    fun submitPractise(@Body data: PractiseEntity): Flowable<HfsResult<PractiseInfo>>

    //获取课程报告
    @GET("timetable/{id}/report-list")
    fun getReportList(
        @Path("id") id: String,
        @Query("type") type: String,
        @Query("status") status: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 10
    ): Flowable<HfsResult<ReportList>>

    //获取用户时间表限制
    @GET("timetable-length")
    fun getTimetableLength(): Flowable<HfsResult<TimeTableLength>>
}
