package com.allalix.base

/**
 * App-wide handling the base classes hand off to (the Application implements it and registers
 * itself with [YxBase.replaceHandler]).
 */
interface YxBaseHandler {

    /** An Rx error that reached a subscriber without its own onError. */
    fun onRxJavaError(error: Throwable)
}
