/*
 * Logging helpers that share one tag. The inline lambdas run only when YxFudao.isDebugMode() is
 * true, so no message is built otherwise.
 */
package com.allalix.fudao.v1.util

import android.util.Log
import com.allalix.fudao.v1.YxFudao

const val TAG = "fudao-sdk"

inline fun logInfo(call: () -> String) {
  if (YxFudao.isDebugMode()) {
    Log.i(TAG, call())
  }
}

inline fun logWarning(call: () -> Throwable) {
  if (YxFudao.isDebugMode()) {
    Log.w(TAG, call())
  }
}

inline fun logError(call: () -> Throwable) {
  if (YxFudao.isDebugMode()) {
    Log.e(TAG, "", call())
  }
}
