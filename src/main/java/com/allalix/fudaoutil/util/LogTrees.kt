/*
 * Plants the debug or release Timber tree and formats log tags by appending the current thread
 * name. A null tag yields only <Thread: name>.
 */
package com.allalix.fudaoutil.util

import timber.log.Timber

/**
 * Description : plantTrees
 */

fun plantTree(debug: Boolean) {
    if (debug) {
        Timber.plant(DebugTree())
    } else {
        Timber.plant(ReleaseTree())
    }
}

fun formatTag(tag: String?): String {
    return appendThreadName(tag)
}

private fun appendThreadName(tag: String?): String {
    val thread = Thread.currentThread()
    return "${tag ?: ""}<Thread: ${thread.name}>"
}
