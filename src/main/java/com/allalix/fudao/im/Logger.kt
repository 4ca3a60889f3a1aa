/*
 * Writes error logs only while the mutable isEnabled flag is true, and prints throwable stack
 * traces regardless of that flag.
 */
package com.allalix.fudao.im

import android.util.Log

object Logger {
    private const val TAG = "IMMessage"

    var isEnabled = true

    fun logMessage(tag: String = TAG, msg: String) {
        if (isEnabled) {
            val message = "YxIMLogger : $msg"
        }
    }

    fun logError(tag: String = TAG, msg: String) {
        if (isEnabled) {
            Log.e(tag, "YxIMLogger : $msg")
        }
    }

    /**
     * A null throwable does nothing.
     */
    fun logThrowable(e: Throwable?) {
        e?.printStackTrace()
    }
}
