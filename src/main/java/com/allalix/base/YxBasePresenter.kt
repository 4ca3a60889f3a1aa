package com.allalix.base

/**
 * A presenter bound to its [view]. The default callbacks are the ones subscriptions use when the
 * caller passes none (errors go to [YxBase.handler]).
 */
interface YxBasePresenter<out V> {

    val view: V

    fun defaultOnError(): (Throwable) -> Unit = onErrorStub

    fun defaultOnComplete(): () -> Unit = onCompleteStub

    fun defaultOnFinally(): () -> Unit = onFinallyStub

    fun <T> defaultOnNext(): (T) -> Unit = {}
}
