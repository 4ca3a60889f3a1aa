package com.allalix.base

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/*
 * The names under which callers reach [_uiSubscribeBy]: each one subscribes the same way (callbacks on the
 * main thread, onFinally once at the end, errors to YxBase.handler unless onError is given).
 */

fun <T : Any> Flowable<T>.subscribeBy(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeSafe(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.rxSubscribe(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.uiSubscribeBy(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeWithCallbacks(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.safeSubscribeBy(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeWithHandler(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeWithDefaults(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeUi(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeRx(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeResult(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeOnUi(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeNext(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeHfs(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeDefault(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeCatching(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.subscribeCallbacks(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.simpleSubscribe(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.rxSubscribeBy(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.normalUiSubscribeBy(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.fdSubscribeBy(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)

fun <T : Any> Flowable<T>.asyncResultDisposable(onError: (Throwable) -> Unit = onErrorStub, onComplete: () -> Unit = onCompleteStub,
    onFinally: () -> Unit = onFinallyStub, onNext: (T) -> Unit = onNextStub): Disposable =
    _uiSubscribeBy(onError, onComplete, onFinally, onNext)
