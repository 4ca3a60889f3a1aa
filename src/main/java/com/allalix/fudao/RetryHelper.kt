/*
 * Subscribes a request again and again, with work on io and results on the main thread, up to
 * three times. One counter is shared by all callers.
 */
package com.allalix.fudao

import com.allalix.network.YxHttpResult

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

object RetryHelper {

    private const val MAX_RETRY_COUNT = 3

    private var retryCount = MAX_RETRY_COUNT

    fun process(
            flowable: Flowable<YxHttpResult<Any>>,
            compositeDisposable: CompositeDisposable,
            result: Result? = null
    ) {
        // Retries recurse. A failure decrements the counter and subscribes again; a success sets
        // it to zero, so the next call reaches the else branch and restores three. Starting at 3,
        // three failures run 3, 2, 1, 0, and then the counter resets.
        if (retryCount > 0) {
            flowable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                if (it.code == 0) {
                                    retryCount = 0
                                    result?.onSuccess()
                                    // Recursive calls pass no result, so only the first attempt's
                                    // outcome reaches the callback; errors report code 0.
                                    process(flowable, compositeDisposable)
                                } else {
                                    result?.onFailure(it.code)
                                    retryCount--
                                    process(flowable, compositeDisposable)
                                }
                            },
                            {
                                retryCount--
                                process(flowable, compositeDisposable)
                                result?.onFailure(0)
                            }
                    )
                    .addTo(compositeDisposable)
        } else {
            retryCount = MAX_RETRY_COUNT
        }

    }

    interface Result {
        fun onSuccess()

        fun onFailure(code: Int)
    }

}
