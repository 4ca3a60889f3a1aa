/*
 * Retrofit endpoints that create a QA lesson and check QA. Each one posts a request entity with
 * the RT-ClientInfo header, whose default is read from YxFudao.config again on every call.
 */
package com.allalix.fudao.v4.api

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.CheckQAReq
import com.allalix.fudao.v4.api.entity.CreateQAReq
import com.allalix.fudao.v4.api.entity.CreateQAResp
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface QAService {

    @POST("qa/create-lesson")
    fun createQALesson(
            @Body req: CreateQAReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<CreateQAResp>>

    /**
     * checkQA declares its payload as Any, so no response entity is defined for it.
     */
    @POST("qa/check")
    fun checkQA(
            @Body req: CheckQAReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<Any>>
}
