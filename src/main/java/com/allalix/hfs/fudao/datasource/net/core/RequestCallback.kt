/*
 * Callback contract reporting a request's result, failure code and message, and completion.
 */
package com.allalix.hfs.fudao.datasource.net.core

interface RequestCallback<Result> {
    fun onSuccess(result: Result)
    fun onFailure(code: Int = Int.MAX_VALUE, msg: String = "")
    fun onComplete()

}
