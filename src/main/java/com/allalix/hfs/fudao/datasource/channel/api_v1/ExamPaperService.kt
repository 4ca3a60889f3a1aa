/*
 * Declares two POST endpoints: one loads a single exam paper by numeric id, and the other lists
 * papers from a request body. Both return an HfsResult inside a cold Flowable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExamListReq
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExamPaperDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaperInfo
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * fieldsType, quesType and device may be null, and Retrofit then omits that query parameter.
 * Passing only device, for example, yields exams/{examId}?device=….
 */
@BaseUrl(baseUrl = "https://backend.example/v1/kbp-analysis/")
interface ExamPaperService {
    // 获取试卷详情
    @POST("exams/{examId}")
    fun getExamPaperDetail(
        @Path("examId") examId: Long,
        @Query("fields_type") fieldsType: String?,
        @Query("ques_type") quesType: String?,
        @Query("device") device: String?
    ): Flowable<HfsResult<ExamPaperDetail>>

    // 获取试卷列表
    @POST("exams/list")
    fun listExams(
        @Body request: ExamListReq
    ): Flowable<HfsResult<List<PaperInfo>>>
}
