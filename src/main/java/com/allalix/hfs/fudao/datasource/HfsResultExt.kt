package com.allalix.hfs.fudao.datasource

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * A failed answer of the tutoring backend (any code but 0 and 1) as an error, for streams that
 * have no other way to tell it from an empty answer (pages).
 */
class HfsResultException(val code: Int, msg: String?) : RuntimeException(msg)

/**
 * The network layer turns a failed call into a result with code -1 (see RxJavaErrorListener); a
 * result that is not an HfsResult is taken over into one.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> Flowable<HfsResult<T>>.results(): Flowable<HfsResult<T>> = (this as Flowable<Any>).map {
    val result = it as YxHttpResult<T>
    result as? HfsResult<T> ?: HfsResult(result.code, result.msg ?: "", result.data)
}

/**
 * Passes each answer on. A successful answer runs [mapper] and then [success] on it (they may
 * fill in its data); when it has no data and [emptyIsError] holds, it goes on as a failure
 * (code -1) and neither runs. A failed answer goes on unchanged.
 */
fun <T> Flowable<HfsResult<T>>.filterMap(emptyIsError: Boolean = true, success: (HfsResult<T>) -> Unit = {},
                                         mapper: (HfsResult<T>) -> Unit = {}): Flowable<HfsResult<T>> = results().map {
    if (it.success && it.data == null && emptyIsError) {
        HfsResult<T>(-1, it.msg ?: "", null)
    } else {
        if (it.success) {
            mapper(it)
            success(it)
        }
        it
    }
}

@JvmName("filterMapOf")
fun <T> filterMap(flowable: Flowable<HfsResult<T>>, emptyIsError: Boolean = true,
                  mapper: (HfsResult<T>) -> Unit = {}): Flowable<HfsResult<T>> = flowable.filterMap(emptyIsError, mapper = mapper)

/**
 * Maps a successful answer's data with [mapper]; an answer without data, or a failed one, carries
 * [defaultValue] instead, with its own code and message. When [emptyIsError] holds, a successful
 * answer without data goes on as a failure (code -1).
 */
fun <T, R> Flowable<HfsResult<T>>.filterMapWithDefault(defaultValue: R, emptyIsError: Boolean = true,
                                                       mapper: (HfsResult<T>) -> R): Flowable<HfsResult<R>> = results().map {
    when {
        it.success && it.data != null -> HfsResult(it.code, it.msg ?: "", mapper(it))
        it.success && emptyIsError -> HfsResult(-1, it.msg ?: "", defaultValue)
        else -> HfsResult(it.code, it.msg ?: "", defaultValue)
    }
}

/**
 * For pages: a failed answer ends the stream with a [HfsResultException], so that a failure is not
 * taken for an empty page.
 */
fun <T> Flowable<HfsResult<T>>.filterLoadMore(): Flowable<HfsResult<T>> = results().map {
    if (!it.success) {
        throw HfsResultException(it.code, it.msg)
    }
    it
}

@JvmName("filterLoadMoreOf")
fun <T> filterLoadMore(flowable: Flowable<HfsResult<T>>): Flowable<HfsResult<T>> = flowable.filterLoadMore()

/**
 * Subscribes on the main thread: a successful answer's data goes to [onNext], a failed answer to
 * [onFail], an error to [onError]; [onFinish] runs once the stream ends in any way.
 */
fun <T> Flowable<HfsResult<T>>.fdUiSubscribeBy(onError: (Throwable) -> Unit = {}, onFail: (HfsResult<T>) -> Unit = {},
                                               onFinish: () -> Unit = {}, onComplete: () -> Unit = {},
                                               onNext: (T) -> Unit = {}): Disposable =
        results().observeOn(AndroidSchedulers.mainThread())
                .doFinally(onFinish)
                .subscribeBy(onError = onError, onComplete = onComplete, onNext = {
                    @Suppress("UNCHECKED_CAST")
                    if (it.success) onNext(it.data as T) else onFail(it)
                })
