/*
 * Sends user feedback. The FeedbackService is built by createService on first use, and
 * submitFeedback passes the param to reportFeedback and returns its Flowable.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.api.FeedbackService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.FeedbackParam
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

object FeedbackHelper {

    private val service: FeedbackService by lazy { createService(sClass = FeedbackService::class.java) }

    fun submitFeedback(body: FeedbackParam): Flowable<YxHttpResult<Any>> {
        return service.reportFeedback(body)
    }
}
