package com.allalix.base

/**
 * A view with a default page (empty, failed, hidden) over its content, shown through [defaultViewDelegate].
 * Kotlin views implement the delegate as a property, so this replaces the decompiled DefaultView.java.
 */
interface DefaultView {
    val defaultViewDelegate: DefaultViewDelegate

    fun showEmptyView() = defaultViewDelegate.showEmpty()

    fun showFailView() = defaultViewDelegate.showError()

    fun hideDefaultView() = defaultViewDelegate.showContent()
}
