/*
 * Shows a web page inside an AdvancedWebView after passing the user's token to it as a cookie.
 * newInstance stores the URL in the arguments bundle, and onCreate reads it back into url.
 * onActivityCreated runs after onCreateView has inflated the layout, and it then configures the
 * web view, writes the cookie and loads the page. The lazy webView lookup depends on that order
 * because it needs the fragment's view.
 */
package com.allalix.career.elective.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import com.allalix.career.R
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseFragment
import com.allalix.ui.AdvancedWebView

class SelfDecryptionFragment : BaseFragment() {

    companion object {
        const val KEY_URL = "key_url"
        fun newInstance(url: String): SelfDecryptionFragment {
            val fragment = SelfDecryptionFragment()
            val args = Bundle()
            args.putSerializable(KEY_URL, url)
            fragment.arguments = args
            return fragment
        }
    }

    var url: String? = ""
    private val domain = ".allalix.com"
    private val tokenPrefix = "sy_token="
    /**
     * Resolved on first access through view!!, so it must not be touched before onCreateView has
     * returned a view or after that view is destroyed.
     */
    private val webView: AdvancedWebView by lazy { view!!.findViewById<AdvancedWebView>(R.id.webView) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initWebView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(KEY_URL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_self_decryption, container, false)
    }

    private fun initWebView() {
        webView.apply {
            setCookiesEnabled(true)
            setThirdPartyCookiesEnabled(true)
            setMixedContentAllowed(true)
        }

        with(webView.settings) {
            textSize = WebSettings.TextSize.NORMAL
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"
            cacheMode = WebSettings.LOAD_NO_CACHE
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        // Hand the token to the page as a cookie, keeping the domain's existing cookies
        val cookieManager: CookieManager = CookieManager.getInstance()
        // Cookies already stored for the shared domain are read here so they can be appended after
        // the token and written together under the page's URL.
        val curCookie = cookieManager.getCookie(domain)

        // Example: for user address A and existing cookies c=1, the value written is
        // sy_token=A;c=1.
        val setCookie = tokenPrefix + HfsCommonPref.getUserAddress() + ";" + curCookie
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, setCookie)
        // Persists the cookie store before the page load below starts.
        cookieManager.flush()
        // A null url loads an empty string.
        webView.loadUrl(url ?: "")
    }
}
