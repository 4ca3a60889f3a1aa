/*
 * Declares the Retrofit call that posts a FeedbackParam to feedback/ and returns the server's
 * wrapped result as a Flowable.
 */
package com.allalix.fudao.v3.api

import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.FeedbackParam
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FeedbackService {

    /**
     * The clientInfo default is read from the shared YxFudao config each time the method is called
     * without it.
     */
    @POST("feedback/")
    fun reportFeedback(@Body param: FeedbackParam, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>
}
