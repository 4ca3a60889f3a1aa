/*
 * Declares the Retrofit endpoints for stage evaluations: the subject list, a paged evaluation list
 * per subject, paged after-class tasks, and one homework's questions and answer submission. Each
 * call returns a cold Flowable wrapping an HfsResult, so a request is sent once per subscription.
 * getStageHomeworkDetail and submitStageHomeworkAnswers address the same homework through the
 * homeworkId path segment.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomePageHomework
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkQuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StageEvaluationData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StageHomeworkAnswerRequest
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://backend.example/v1/stage-evaluation/")
interface EvaluationService {
    @GET("subjects")
    fun getSubjects(): Flowable<HfsResult<List<Int>>>

    @GET("list")
    fun getStageEvaluationList(
        @Query("subject")
        subject: Int,
        @Query("start")
        start: Int,
        @Query("limit")
        limit: Int
    ): Flowable<HfsResult<StageEvaluationData>>

    /**
     * start and limit go out unchanged as query values. The limit default of 20 exists only for
     * Kotlin callers, so Java callers must always pass it.
     */
    @GET("after/class/task")
    fun getHomeworkExercise(@Query("start") start: Int, @Query("limit") limit: Int = 20): Flowable<HfsResult<HomePageHomework>>

    @GET("{homeworkId}/questions")
    fun getStageHomeworkDetail(
        @Path("homeworkId")
        homeworkId: String,
        @Query("deviceType")
        deviceType: String = "mobile",
        @Query("questionContent")
        questionContent: String = "full"
    ): Flowable<HfsResult<List<HomeworkQuestionDetail>>>

    @POST("{homeworkId}/answers")
    fun submitStageHomeworkAnswers(
        @Path("homeworkId")
        homeworkId: String,
        @Body
        request: StageHomeworkAnswerRequest
    ): Flowable<HfsResult<Any>>

}
