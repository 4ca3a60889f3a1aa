/*
 * Wraps RxJava2CallAdapterFactory so that Retrofit calls returning Flowable never emit an error.
 * Any failure is replaced by the configured handler's result, or by YxHttpResult.errorResult()
 * when no handler is set. get() asks the wrapped factory for an adapter and wraps any adapter it
 * returns in a proxy; the proxy adapts the call as usual and attaches onErrorReturn. Observable,
 * Single and other return types pass through unchanged.
 */
package com.allalix.network

import io.reactivex.Flowable
import io.reactivex.Scheduler
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Objects
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import com.allalix.network.RxErrorHandledCallAdapterFactory.RxJavaErrorHandler
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 机能概述：用来处理网络错误
 */

class RxJavaErrorHandleCallAdapterFactory private constructor(private val rxJava2CallAdapterFactory: RxJava2CallAdapterFactory) : CallAdapter.Factory() {

    private var errorHandler: RxJavaErrorHandler? = null

    companion object {
        fun createDefault() = RxJavaErrorHandleCallAdapterFactory(
                Objects.requireNonNull(RxJava2CallAdapterFactory.create()))

        fun createAsync() = RxJavaErrorHandleCallAdapterFactory(
                Objects.requireNonNull(RxJava2CallAdapterFactory.createAsync()))

        fun createWithScheduler(scheduler: Scheduler) = RxJavaErrorHandleCallAdapterFactory(
                Objects.requireNonNull(RxJava2CallAdapterFactory.createWithScheduler(scheduler))
        )
    }

    fun setErrorHandler(errorHandler: RxJavaErrorHandler) {
        this.errorHandler = errorHandler
    }

    @Suppress("UNCHECKED_CAST")
    override fun get(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val callAdapter = rxJava2CallAdapterFactory.get(type, annotations, retrofit)
        return if (callAdapter != null) {
            // For Flowable<Response<T>> the fallback is wrapped in a Response to match the element type.
            val returnsResponse = getRawType(type) == Flowable::class.java &&
                    getRawType(getParameterUpperBound(0, type as ParameterizedType)) == Response::class.java
            RxJavaErrorHandleCallAdapterProxy(callAdapter as CallAdapter<Any, Any>, returnsResponse)
        } else {
            callAdapter
        }
    }

    inner class RxJavaErrorHandleCallAdapterProxy<R : Any, T>
    constructor(private val delegate: CallAdapter<R, T>, private val returnsResponse: Boolean) : CallAdapter<R, T> {
        override fun responseType(): Type {
            return delegate.responseType()
        }

        override fun adapt(call: Call<R>): T {
            //时刻关注一下这个方法可能的返回值的类型
            val checkReturnType = delegate.adapt(call)
            @Suppress("UNCHECKED_CAST")
            try {
                return if (checkReturnType is Flowable<*>) {
                    (checkReturnType as Flowable<Any>).onErrorReturn {
                        // errorHandler is read from the outer factory when the error occurs, so a
                        // handler set after this adapter was created still applies.
                        val result = if (errorHandler != null) {
                            val url = call.request().url().toString()
                            Logger.instance.error(Logger.tag, "onErrorReturn mHandler != null url == $url,throwable == $it")
                            errorHandler!!.handleError(url, it)
                        } else {
                            Logger.instance.error(Logger.tag, "onErrorReturn mHandler == null throwable == $it")
                            YxHttpResult.errorResult<Any>()
                        }
                        // The error becomes a normal item followed by completion, so subscribers
                        // see a failed result instead of onError.
                        if (returnsResponse) Response.success(result) else result
                    } as T
                } else {
                    checkReturnType
                }
            } catch (e: java.lang.ClassCastException) {
                // On a cast failure the delegate's result is returned below as is, without the
                // error mapping.
                e.printStackTrace()
            }
            return checkReturnType
        }
    }
}
