/*
 * A Timber tree for non-debug builds that sends INFO and higher priorities to BuglyLog, while
 * isLoggable drops VERBOSE and DEBUG before log is reached.
 */
package com.allalix.fudaoutil.util

import android.util.Log

import com.tencent.bugly.crashreport.BuglyLog

import timber.log.Timber

/**
 * 非debug版本的tree实现，目前只做了bugly打印日志处理
 */
class ReleaseTree :Timber.Tree(){
    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority != Log.VERBOSE && priority != Log.DEBUG;
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val tag = tagOf(tag)
        when (priority) {
            // ASSERT and ERROR both go to BuglyLog.e with the throwable, but WARN and INFO pass
            // only the message.
            Log.ASSERT -> BuglyLog.e(tag, message, t)
            Log.VERBOSE -> BuglyLog.v(tag,message)
            Log.DEBUG -> BuglyLog.d(tag,message)
            Log.WARN -> BuglyLog.w(tag,message)
            Log.INFO -> BuglyLog.i(tag,message)
            Log.ERROR -> BuglyLog.e(tag,message,t)
        }


    }

}
