/*
 * Declares one POST that sends a WeakKnowledgeParam body and returns the weak knowledge points as
 * a list inside HfsResult.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeakKnowledgePoint
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.WeakKnowledgeParam
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * This base is the same as ExamPaperService's.
 */
@BaseUrl(baseUrl = "https://backend.example/v1/kbp-analysis/")
interface KbpService {

    /**
     * 获取薄弱点列表
     */
    @POST("weak-knowledges/list")
    fun getWeakKnowledgePoints(@Body param: WeakKnowledgeParam): Flowable<HfsResult<List<WeakKnowledgePoint>>>
}
