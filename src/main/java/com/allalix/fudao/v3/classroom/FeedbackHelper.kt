/*
 * Lazily creates a FeedbackService on first use and exposes its reportFeedback call as a Flowable
 * of YxHttpResult.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.api.FeedbackService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.FeedbackParam
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable

object FeedbackHelper {

    /**
     * The service is built on the first submitFeedback call, not when the object loads.
     */
    private val serviceLazy: Lazy<FeedbackService> = lazy {
        createService(clazz = FeedbackService::class.java)
    }

    fun submitFeedback(body: FeedbackParam): Flowable<YxHttpResult<Any>> {
        return service.reportFeedback(body)
    }

    private val service: FeedbackService
        get() = serviceLazy.value

}
