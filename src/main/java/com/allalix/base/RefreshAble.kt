package com.allalix.base

/**
 * A view whose pull-to-refresh is shown, finished and enabled through its RefreshDelegate. (Kotlin
 * form of RefreshAble.java, a decompiled interface whose delegate accessors Kotlin views can't
 * implement as a property.)
 */
interface RefreshAble {
    var refreshDelegate: RefreshDelegate

    fun finishRefresh() = refreshDelegate.finishRefresh()

    fun showRefresh() = refreshDelegate.showRefresh()

    fun enableRefresh(enable: Boolean) = refreshDelegate.enableRefresh(enable)
}
