package com.allalix.base

/**
 * The Kotlin form of DefaultView.java (a decompiled interface whose delegate accessor Kotlin views can't override as
 * a property): the screen's loading, empty and error states, forwarded to [defaultViewDelegate].
 */
interface DefaultView {
    val defaultViewDelegate: DefaultViewDelegate

    fun hideDefaultView() = defaultViewDelegate.showContent()

    fun showEmptyView() = defaultViewDelegate.showEmpty()

    fun showFailView() = defaultViewDelegate.showError()
}
