/*
 * Listener with default no-op foreground and background hooks, so implementers override either.
 */
package com.allalix.fudao.common.lifecycle

interface AppLifecycleCallback {
    fun onForeground() {}

    fun onBackground() {}
}
