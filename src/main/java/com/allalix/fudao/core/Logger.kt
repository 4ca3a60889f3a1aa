package com.allalix.fudao.core

import android.util.Log

const val TAG = "fudao-sdk"
/**
 * The lambda runs only when the client is in debug mode, so building the Throwable costs nothing
 * otherwise.
 */
fun logError(call: () -> Throwable) {
    if (FDClient.instance.isDebug) {
        Log.e(TAG, "", call.invoke())
    }
}

fun logLazyMessage(call: () -> String) {
    if (FDClient.instance.isDebug) {
        val msg = call.invoke()
    }
}

fun logLazyThrowable(call: () -> Throwable) {
    if (FDClient.instance.isDebug) {
        call.invoke()
    }
}
