/*
 * Posts feedback through a FeedbackService that is created on the first call to postFeedback and
 * reused afterwards.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.api.FeedbackService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.FeedbackParam
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

object FeedbackHelper {

    private val service by lazy {
        createService(clazz = FeedbackService::class.java)
    }

    fun postFeedback(body: FeedbackParam): Flowable<YxHttpResult<Any>> {
        return service.reportFeedback(body)
    }
}
