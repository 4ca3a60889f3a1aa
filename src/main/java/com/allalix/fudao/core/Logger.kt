/*
 * Logging helpers under the shared "fudao-sdk" tag. Each checks FDClient.config.debug first, so a
 * passed lambda runs only in debug mode.
 */
package com.allalix.fudao.core

import android.util.Log

const val TAG = "fudao-sdk"
fun logError(call: () -> Throwable) {
    if (FDClient.config.debug) {
        Log.e(TAG, "", call.invoke())
    }
}

/**
 * Writes this text to the debug log in debug mode.
 */
fun String.d() {
    if (FDClient.config.debug) {
        Log.d(TAG, this)
    }
}

fun logLazyMessage(call: () -> String) {
    if (FDClient.config.debug) {
        val msg = call.invoke()
    }
}

fun logLazyThrowable(call: () -> Throwable) {
    if (FDClient.config.debug) {
        call.invoke()
    }
}
