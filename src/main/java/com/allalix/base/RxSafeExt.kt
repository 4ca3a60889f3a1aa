package com.allalix.base

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Subscribes so that an error never reaches RxJava's global handler: each item goes to
 * [onSuccess], an error to [onFail].
 */
fun <T : Any> Flowable<T>.subscribeSafely(onSuccess: (T) -> Unit = {}, onFail: (Throwable) -> Unit = {}): Disposable =
    subscribeBy(onError = { onFail(it) }, onNext = { onSuccess(it) })
