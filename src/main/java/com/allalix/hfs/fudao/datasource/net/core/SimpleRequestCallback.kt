/*
 * Builds a callback from a configuration lambda. The lambda runs once, at construction, on a fresh
 * RequestCallbackImpl, which then receives every forwarded call.
 */
package com.allalix.hfs.fudao.datasource.net.core

class SimpleRequestCallback<Result>(private val listener: (RequestCallbackImpl<Result>) -> Unit) : RequestCallback<Result> {
    private val impl: RequestCallbackImpl<Result> = RequestCallbackImpl<Result>()

    init {
        listener.invoke(impl)
    }

    override fun onSuccess(result: Result) {
        impl.onSuccess(result)
    }

    override fun onFailure(code: Int, msg: String) {
        impl.onFailure(code, msg)
    }

    override fun onComplete() {
        impl.onComplete()
    }

}
