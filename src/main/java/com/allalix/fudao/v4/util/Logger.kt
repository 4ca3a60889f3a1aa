package com.allalix.fudao.v4.util

import android.util.Log
import com.allalix.fudao.v4.YxFudao

const val TAG = "fudao-sdk"

/**
 * The lambda is inline and runs only when isLoginEnabled is true, so building its value costs
 * nothing otherwise.
 */
inline fun logThrowable(call: () -> Throwable) {
    if (YxFudao.isLoginEnabled) {
        call()
    }
}

inline fun logError(call: () -> Throwable) {
    if (YxFudao.isLoginEnabled) {
        Log.e(TAG, "", call())
    }
}

inline fun logMessage(call: () -> String) {
    if (YxFudao.isLoginEnabled) {
        call()
    }
}
