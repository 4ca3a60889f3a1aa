/*
 * Owns one FdWebView placed inside a container ViewGroup and configures it at construction:
 * JavaScript, DOM storage and its own web and chrome clients. It forwards page loads, script calls
 * and history navigation to that view. The chrome client sends load progress to the optional
 * ProgressBar and passes titles to titleReceive. When progress reaches 100 it calls finishCallback
 * and, in debug builds, stores the current URL in WebViewUrlCache. moveToContainer moves the same
 * WebView to a new parent, and destroy detaches and releases it.
 */
package com.allalix.fudao.web

import android.annotation.SuppressLint
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.WebViewUrlCache
import com.allalix.hfs.fudao.datasource.di.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

class WebViewWrapper constructor(
        var container: ViewGroup,
        var progressBar: ProgressBar? = null,
        var keyListener: View.OnKeyListener? = null,
        val titleReceive: (title: String?) -> Unit = {},
        var finishCallback: () -> Unit = {}) {

    var webView: FdWebView? = null

    init {
        attachWebView()
    }

    // A new FdWebView is created only when none exists yet; it is then sized to fill the
    // container, given the key listener, and configured.
    fun attachWebView() {
        if (webView == null) {
            webView = FdWebView(container.context)
        }
        webView?.let { container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        webView?.setOnKeyListener(keyListener)
        webView?.let { configureWebView(it) }
    }

    fun loadUrl(url: String?) {
        webView?.loadUrl(url)
    }

    fun destroy() {
        webView?.let {
            // The view must still have a parent when destroy runs, because the cast to ViewGroup
            // is not null-checked.
            val parent = it.parent as ViewGroup
            parent.removeView(it)
            it.stopLoading()
            it.settings.javaScriptEnabled = false
            it.clearHistory()
            it.clearView()
            it.removeAllViews()
            it.destroy()
        }
    }

    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(obj: Any?, interfaceName: String?) {
        webView?.addJavascriptInterface(obj, interfaceName)
    }

    fun moveToContainer(newContainer: ViewGroup) {
        // The view is removed from the old container first, because a View can have only one
        // parent and addView would throw otherwise.
        container.removeView(webView)
        container = newContainer
        webView?.let { container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        webView?.setOnKeyListener(keyListener)
    }

    // The string goes to loadUrl, so it must be in the javascript: URL form; no result comes back,
    // unlike evaluateScript.
    fun loadScript(method: String) {
        webView?.loadUrl(method)
    }

    // evaluateJavascript needs API 19, and the result is delivered asynchronously to
    // resultCallback.
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun evaluateScript(script: String, resultCallback: ValueCallback<String>) {
        webView?.evaluateJavascript(script, resultCallback)
    }

    // Returns true only when a history step was taken; callers use false to fall back to closing
    // the screen.
    fun goBack(): Boolean {
        webView?.let { it ->
            if (it.canGoBack()) {
                it.goBack()
                return true
            }
        }
        return false
    }

    private fun configureWebView(target: WebView) {
        target.webViewClient = object : WebViewClient() {
            // Each navigation is loaded in this same WebView instead of being handed to another
            // app, and true reports that the load was handled here.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }
        }
        target.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar?.progress = newProgress
                // For example, at progress 40 the bar shows 40 and stays visible; once the WebView
                // reports 100 the bar is hidden and the completion steps below run.
                progressBar?.visibility = if (target.progress == 100) View.INVISIBLE else View.VISIBLE
                if (target.progress == 100) {
                    if (GlobalConfig.isDebug) {
                        val webViewUrlCache: WebViewUrlCache = kodein().direct.instance()
                        webViewUrlCache.setUrl(webView?.url ?: "")
                    }
                    finishCallback()
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                titleReceive(title)
            }
        }
        target.settings.apply {
            textSize = WebSettings.TextSize.NORMAL
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"
            cacheMode = WebSettings.LOAD_DEFAULT
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

            // On API 21 and above, compatibility mode lets some insecure content load inside
            // secure pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // Android 5.0 及以上允许加载部分混合内容
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        }

    }
}
