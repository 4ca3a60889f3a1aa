/*
 * Timber debug tree whose tags carry the caller's line number and the current thread name, for
 * example MainActivity(42)<Thread: main>.
 */
package com.allalix.fudaoutil.util

import timber.log.Timber

/**
 * Description : DebugTree
 */
class DebugTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, formatTag(tag), message, t)
    }

    override fun createStackElementTag(element: StackTraceElement): String? {
        return super.createStackElementTag(element) + "(${element.lineNumber})"
    }
}
