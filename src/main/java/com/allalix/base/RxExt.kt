/*
 * Extension that subscribes to a Flowable with results delivered on the Android main thread,
 * running onFinally once the stream completes, errors or is disposed.
 */
package com.allalix.base

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

fun <T : Any> Flowable<T>._uiSubscribeBy(onError: (Throwable) -> Unit = onErrorStub,
                                         onComplete: () -> Unit = onCompleteStub,
                                         onFinally: () -> Unit = onFinallyStub,
                                         onNext: (T) -> Unit = onNextStub): Disposable =
    observeOn(AndroidSchedulers.mainThread())
            .doFinally { onFinally() }
            .subscribeBy({ onError(it) }, onComplete, onNext)

val onNextStub: (Any) -> Unit = {}
/**
 * Default error path; it reads YxBase.handler, so that handler must be set first.
 */
val onErrorStub: (Throwable) -> Unit = { YxBase.handler.onRxJavaError(it) }
val onCompleteStub: () -> Unit = {}
val onFinallyStub: () -> Unit = {}
