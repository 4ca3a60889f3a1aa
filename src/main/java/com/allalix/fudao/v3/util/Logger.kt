package com.allalix.fudao.v3.util

import android.util.Log
import com.allalix.fudao.v3.YxFudao

const val TAG = "fudao-sdk"

/**
 * The lambda runs only when debug is enabled, so building the throwable costs nothing otherwise.
 */
internal inline fun logError(crossinline call: () -> Throwable) {
    if (YxFudao.debugEnabled) {
        Log.e(TAG, "", call())
    }
}

/**
 * crossinline keeps the lambda from returning out of the caller.
 */
internal inline fun logDebug(crossinline call: () -> String) {
    if (YxFudao.debugEnabled) {
        // The message is built but not written out.
        call()
    }
}

internal inline fun logThrowable(crossinline call: () -> Throwable) {
    if (YxFudao.debugEnabled) {
        // The throwable is built but not written out.
        call()
    }
}
