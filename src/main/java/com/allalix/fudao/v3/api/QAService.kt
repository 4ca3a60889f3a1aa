/*
 * Declares two question-and-answer room calls. checkQA posts a CheckQAReq and yields an untyped
 * wrapped result, while createQALesson posts a CreateQAReq and yields a CreateQAResp.
 */
package com.allalix.fudao.v3.api

import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.CheckQAReq
import com.allalix.fudao.v3.api.entity.CreateQAReq
import com.allalix.fudao.v3.api.entity.CreateQAResp
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 问答室 service
 */
interface QAService {

    @POST("qa/check")
    fun checkQA(@Body req: CheckQAReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()):
            Flowable<YxHttpResult<Any>>

    /**
     * Unlike checkQA, this result carries a typed payload; the RT-ClientInfo default is taken from
     * config on every call.
     */
    @POST("qa/create-lesson")
    fun createQALesson(@Body req: CreateQAReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()):
            Flowable<YxHttpResult<CreateQAResp>>
}
