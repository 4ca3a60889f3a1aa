/*
 * Logging helpers under tag fudao-sdk that run the lambda to build the message or throwable only
 * when YxFudao.instance.debugMode is true.
 */
package com.allalix.fudao.util

import android.util.Log
import com.allalix.fudao.YxFudao

fun logError(call: () -> Throwable) {
    if (YxFudao.instance.debugMode) {
        Log.e(TAG, "", call())
    }
}

fun logWarning(call: () -> Throwable) {
    if (YxFudao.instance.debugMode) {
        Log.w(TAG, call())
    }
}

fun logInfo(call: () -> String) {
    if (YxFudao.instance.debugMode) {
        Log.i(TAG, call())
    }
}

const val TAG = "fudao-sdk"
