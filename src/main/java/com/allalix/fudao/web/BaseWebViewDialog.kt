/*
 * A dialog fragment base that hosts a WebView and a progress bar whose ids subclasses supply. Once
 * the view is created it looks both up and gives the WebView a chrome client that drives the bar,
 * plus JavaScript and DOM storage settings. It then uses cancelLocked to decide whether back,
 * outside touches or cancel can close the dialog. The WebView is destroyed with the view. The size
 * is four fifths of the screen height, and a third of the screen width with a 310dp minimum.
 */
package com.allalix.fudao.web

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth
import org.jetbrains.anko.dip

abstract class BaseWebViewDialog : BaseDialogFragment() {

    protected var progressBar: ProgressBar? = null
    protected var webView: WebView? = null
    /**
     * The cancelable flags read this only once, in onViewCreated, but the back key listener reads
     * it on every key event.
     */
    protected var cancelLocked: Boolean = false

    abstract fun getWebViewId(): Int

    abstract fun getProgressBarId(): Int

    private fun configureWebView(web: WebView) {
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar?.progress = newProgress
                // Visibility follows web.progress rather than newProgress, and the bar hides only
                // when the page reports exactly 100.
                progressBar?.visibility = if (web.progress == 100) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
        }

        with(web.settings) {
            textZoom = 100
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"
            cacheMode = WebSettings.LOAD_DEFAULT
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
    }

    override fun getDialogHeight(): Int {
        return requireContext().screenHeight() * 4 / 5
    }

    override fun getDialogWidth(): Int {
        // Example: a 960px-wide screen gives 320, and at a density where 310dp is 465px the larger
        // value, 465, is returned.
        val wd = requireContext().screenWidth() / 3
        val dft = requireActivity().dip(310)
        return if (wd < dft) {
            dft
        } else {
            wd
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(getWebViewId())
        progressBar = view.findViewById(getProgressBarId())
        // Configuration runs only when the id resolved to a view.
        webView?.let { configureWebView(it) }

        dialog?.apply {
            setCancelable(!cancelLocked)
            setCanceledOnTouchOutside(!cancelLocked)
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key, so a locked dialog stays open. Every
                    // other key returns false and gets default handling.
                    cancelLocked
                } else {
                    false
                }
            }
        }
    }
}
