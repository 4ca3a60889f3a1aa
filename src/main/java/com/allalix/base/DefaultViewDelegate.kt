package com.allalix.base

/**
 * The page state view behind [DefaultView]: loading, content, empty and error.
 */
interface DefaultViewDelegate {

    fun showLoading() {}

    fun showContent()

    fun showEmpty()

    fun showError()
}
