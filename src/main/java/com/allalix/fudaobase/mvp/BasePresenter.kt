/*
 * Presenter-side extensions that route Rx streams to the bound view: each observes on
 * view.uiScheduler(), runs onFinally on termination or disposal, and adds the subscription to
 * view.compositeDisposable() so the view can dispose it. The YxHttpResult variant unwraps each
 * result, sending the data of code-0 results to onNext and other results to onFail, while
 * normalUiSubscribeBy passes items through unchanged.
 */
package com.allalix.fudaobase.mvp

import android.util.Log
import com.allalix.base.YxBasePresenter
import com.allalix.base.onCompleteStub
import com.allalix.base.onErrorStub
import com.allalix.base.onFinallyStub
import com.allalix.base.onNextStub
import com.allalix.network.YxHttpResult
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 *
 * 类的介绍：基类 Presenter
 */
interface BasePresenter<V : BaseView<*>> : YxBasePresenter<V> {

    /**
     * uiSubscriber 统一
     */
    fun Completable.uiSubscribeBy(
            onError: (Throwable) -> Unit = onErrorStub,
            onComplete: () -> Unit = onCompleteStub,
            onFinally: () -> Unit = onFinallyStub
    ): Disposable {
        // Callbacks run on the view's UI scheduler because observeOn comes before subscribeBy.
        return this.observeOn(view.uiScheduler())
                .doFinally(onFinally)
                .subscribeBy(onError = { onError(it) }, onComplete = onComplete)
                .addTo(view.compositeDisposable())
    }

    fun <T, R : YxHttpResult<T>> Flowable<R>.uiSubscribeBy(
            onError: (Throwable) -> Unit = onErrorStub,
            onComplete: () -> Unit = onCompleteStub,
            onFinally: () -> Unit = onFinallyStub,
            onFail: (R) -> Unit = {},
            onNext: (T) -> Unit = {}
    ): Disposable {
        return this.observeOn(view.uiScheduler())
                .doFinally(onFinally)
                .subscribeBy(
                        onError = { onError(it) },
                        onComplete = onComplete,
                        onNext = {
                            if (it.code == 0) {
                                val data = it.data
                                // A code-0 result with null data reaches neither onNext nor
                                // onFail; it is only logged.
                                if (data == null) {
                                    Log.e("error data", "error")
                                } else {
                                    onNext(data)
                                }
                            } else {
                                // Example: a result with code 1 goes to onFail whole, so the
                                // caller gets the full result rather than just its data.
                                onFail(it)
                            }
                        })
                .addTo(view.compositeDisposable())
    }

    /**
     * Unlike the YxHttpResult variant, items reach onNext with no code or null check; the T : Any
     * bound keeps items non-null.
     */
    fun <T : Any> Flowable<T>.normalUiSubscribeBy(
            onError: (Throwable) -> Unit = onErrorStub,
            onComplete: () -> Unit = onCompleteStub,
            onFinally: () -> Unit = onFinallyStub,
            onNext: (T) -> Unit = onNextStub
    ): Disposable {
        return this.observeOn(view.uiScheduler())
                .doFinally(onFinally)
                .subscribeBy(
                        onError = { onError(it) },
                        onComplete = onComplete,
                        onNext = onNext)
                .addTo(view.compositeDisposable())
    }
}
