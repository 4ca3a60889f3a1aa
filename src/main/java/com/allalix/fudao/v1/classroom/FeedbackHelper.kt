/*
 * Singleton that passes feedback bodies to a FeedbackService, which is created on the first submit
 * call and reused for every later call.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.v1.api.FeedbackService
import com.allalix.fudao.v1.api.entity.FeedbackParam
import com.allalix.fudao.v1.api.createService
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

object FeedbackHelper {

    private val service by lazy {
        createService<FeedbackService>()
    }

    fun submit(body: FeedbackParam): Flowable<YxHttpResult<Any>> {
        return service.submitFeedback(body)
    }

}
