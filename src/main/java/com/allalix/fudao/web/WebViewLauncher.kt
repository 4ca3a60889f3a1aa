/*
 * Builds explicit Intents that open WebViewActivity, or CMBCWebViewActivity for the payment flow,
 * with the URL, title and path as extras. The payment variant also carries a source, a payment id
 * and a URL-handling flag. The EXTRA_ constants are the keys the receiving activities read.
 */
package com.allalix.fudao.web

import android.content.Context
import android.content.Intent

object WebViewLauncher {
    const val EXTRA_URL = "EXTRA_KEY_URL"
    const val EXTRA_PATH = "EXTRA_KEY_PATH"
    const val EXTRA_TITLE = "EXTRA_KEY_TITLE"
    const val EXTRA_FROM = "EXTRA_KEY_FROM"
    const val EXTRA_PAYMENT_ID = "EXTRA_PAYMENT_ID"
    const val EXTRA_NEED_HANDLE_URL = "EXTRA_NEED_HANDLE_URL"

    /**
     * Path defaults to an empty string, so the extra is always present.
     */
    fun createIntent(context: Context, url: String, title: String, path: String = ""): Intent {
        return Intent(context, WebViewActivity::class.java).apply {

            putExtra(EXTRA_URL, url)
            putExtra(EXTRA_PATH, path)
            putExtra(EXTRA_TITLE, title)
        }
    }

    /**
     * handleUrl defaults to true; from and paymentId have no defaults and must be given.
     */
    fun createCmbcIntent(context: Context, url: String, title: String, path: String = "", from: String, paymentId: String, handleUrl: Boolean = true): Intent {
        return Intent(context, CMBCWebViewActivity::class.java).apply {

            putExtra(EXTRA_URL, url)
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_PATH, path)
            putExtra(EXTRA_FROM, from)
            putExtra(EXTRA_PAYMENT_ID, paymentId)
            putExtra(EXTRA_NEED_HANDLE_URL, handleUrl)
        }
    }
}
