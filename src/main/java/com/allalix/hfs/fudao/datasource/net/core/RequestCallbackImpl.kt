/*
 * Adapts the callback contract to optional lambdas. Each setter stores one listener, and setting
 * it again replaces the earlier one. Each override forwards to its listener and does nothing if
 * none was set.
 */
package com.allalix.hfs.fudao.datasource.net.core

class RequestCallbackImpl<Result> : RequestCallback<Result> {

    private var successListener: ((Result) -> Unit)? = null
    private var failureListener: ((Int, String) -> Unit)? = null
    private var completeListener: (() -> Unit)? = null

    fun setOnSuccess(listener: ((Result) -> Unit)) {
        successListener = listener
    }

    fun setOnFailure(listener: ((Int, String) -> Unit)) {
        failureListener = listener
    }

    fun setOnComplete(listener: (() -> Unit)) {
        completeListener = listener
    }

    override fun onSuccess(result: Result) {
        successListener?.invoke(result)
    }

    override fun onFailure(code: Int, msg: String) {
        failureListener?.invoke(code, msg)
    }

    override fun onComplete() {
        completeListener?.invoke()
    }
}
