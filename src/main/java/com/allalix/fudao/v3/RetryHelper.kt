package com.allalix.fudao.v3

import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Sends a live-server request of the v3 classroom (a mic change) up to three times, until the
 * server answers code 0; the result goes to [Result] on the main thread (written from its callers,
 * as the module's own RetryHelper does).
 */
object RetryHelper {

    private const val MAX_RETRY_COUNT = 3

    fun <T> retry(flowable: Flowable<YxHttpResult<T>>, disposables: CompositeDisposable, result: Result,
                  attemptsLeft: Int = MAX_RETRY_COUNT) {
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 0) {
                        result.onSuccess()
                    } else {
                        if (attemptsLeft > 1) retry(flowable, disposables, result, attemptsLeft - 1)
                        else result.onError(it.code)
                    }
                }, {
                    if (attemptsLeft > 1) retry(flowable, disposables, result, attemptsLeft - 1)
                    else result.onError(-1)
                })
                .addTo(disposables)
    }

    interface Result {
        fun onSuccess()

        fun onError(code: Int)
    }
}
