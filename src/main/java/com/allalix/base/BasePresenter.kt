/*
 * Adds Rx subscription helpers for presenters. The helpers move callbacks onto the view's UI
 * scheduler, run an onFinally action, and add the returned Disposable to the view's composite
 * disposable so that the view can dispose of it. Callbacks the caller leaves out fall back to the
 * defaultOn* values supplied by YxBasePresenter. One helper is for Completable and one is for a
 * plain Flowable. The third takes a Flowable of YxHttpResult and sends each item's data or the
 * whole failed result, depending on its code.
 */
package com.allalix.base

import com.allalix.network.YxHttpResult
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

interface BasePresenter<out V : BaseView<*>> : YxBasePresenter<V>{
    /**
     * doFinally sits after observeOn, so onFinally runs after onComplete or onError, or when the
     * subscription is disposed.
     */
    fun Completable.uiSubscribeBy(onError: (error: Throwable) -> Unit = defaultOnError(),
                                  onComplete: () -> Unit = defaultOnComplete(),
                                  onFinally: () -> Unit = defaultOnFinally()): Disposable = this
            .observeOn(view.uiScheduler())
            .doFinally(onFinally)
            .subscribeBy(
                    onError = onError,
                    onComplete = onComplete
            ).addTo(view.compositeDisposable())


    /**
     * Use this one for streams without a YxHttpResult envelope: each item goes straight to onNext.
     */
    fun <T : Any> Flowable<T>.normalUiSubscribeBy(onError: (error: Throwable) -> Unit = defaultOnError(),
                                            onComplete: () -> Unit = defaultOnComplete(),
                                            onFinally: () -> Unit = defaultOnFinally(),
                                            onNext: (T) -> Unit = defaultOnNext()): Disposable = this
            .observeOn(view.uiScheduler())
            .doFinally(onFinally)
            .subscribeBy(
                    onError = onError,
                    onComplete = onComplete,
                    onNext = onNext
            ).addTo(view.compositeDisposable())

    /**
     * Unwraps each YxHttpResult envelope. Because onFail defaults to a no-op, non-zero codes are
     * silently dropped unless the caller passes a handler.
     */
    fun <T, R : YxHttpResult<T>> Flowable<R>.uiSubscribeBy(onError: (error: Throwable) -> Unit = defaultOnError(),
                                                           onComplete: () -> Unit = defaultOnComplete(),
                                                           onFinally: () -> Unit = defaultOnFinally(),
                                                           onFail: (R) -> Unit = {},
                                                           onNext: (T) -> Unit = defaultOnNext()): Disposable = this
            .observeOn(view.uiScheduler())
            .doFinally(onFinally)
            .subscribeBy(
                    onError = onError,
                    onComplete = onComplete,
                    onNext = {
                        // code 0 means success; anything else goes to onFail
                        if (it.code == 0) {
                            // This expects data to be non-null whenever code is 0; a null throws
                            // inside onNext, which the lambda subscriber passes to onError.
                            onNext(it.data!!)
                        } else {
                            // Gets the whole result so the caller can read its code.
                            onFail(it)
                        }
                    }
            ).addTo(view.compositeDisposable())

}
