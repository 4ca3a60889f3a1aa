/*
 * Declares a Retrofit POST that sends a FeedbackParam to feedback/ and returns the server's
 * YxHttpResult as a Flowable, with RT-ClientInfo taken from YxFudao.config unless the caller
 * supplies one.
 */
package com.allalix.fudao.v4.api

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.FeedbackParam
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FeedbackService {
  @POST("feedback/")
  fun reportFeedback(
      @Body param: FeedbackParam,
      @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
  ): Flowable<YxHttpResult<Any>>
}
