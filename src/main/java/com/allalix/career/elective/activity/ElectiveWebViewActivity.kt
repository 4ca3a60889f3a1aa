/*
 * Opens the intent's URL in a WebView under the intent's title. For URLs on the cookie domain it
 * first writes a token cookie built from HfsCommonPref.getUserAddress(). After a page finishes
 * loading, it writes the rank list and the stored wish-major ids into the page's localStorage
 * once. On pause, after a load, it reads wishMajor back from the page, saves it through
 * UserInfoSPCache and posts RefreshMajorEvent so other screens can update. The start helper builds
 * the intent with the three extras that onCreate reads.
 */
package com.allalix.career.elective.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.allalix.career.R
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.utils.YxWebViewClient
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.ui.AdvancedWebView
import com.allalix.ui.BrowserProgressBar
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxrequest.career.elective.entity.RefreshMajorEvent
import org.apache.commons.lang3.StringEscapeUtils
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * file_name:    ElectiveWebViewActivity
 *  class_name:   ElectiveWebViewActivity
 *  position:     com.allalix.career.elective.activity
 **/
class ElectiveWebViewActivity : BaseActivity() {
    private val titleBar: YxTitleBar1b by lazy { findViewById<YxTitleBar1b>(R.id.titleBar) }
    val progressBar: BrowserProgressBar by lazy { findViewById<BrowserProgressBar>(R.id.browserProgressBar) }
    val webView: AdvancedWebView by lazy { findViewById<AdvancedWebView>(R.id.webView) }
    var pageTitle: String = ""
    var url: String = ""
    /**
     * Replaced in onCreate by the RANK_KEY extra, which can leave it null; the page's storage is
     * written only when the list is non-null and non-empty.
     */
    var rankList: ArrayList<Int>? = arrayListOf()
    /**
     * The leading dot lets isCookieDomainUrl accept both the bare domain and any of its
     * subdomains.
     */
    private val cookieDomain: String = ".career.example"
    private val tokenCookiePrefix: String = "sy_token="
    /**
     * onPageFinished can run for every page the WebView loads; this flag limits the storage write
     * to the first one.
     */
    private var rankSaved = false
    /**
     * onPause reads localStorage only after at least one page has finished, so the script never
     * runs before any page has loaded.
     */
    private var pageLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elective_evaluation_report)
        intent.let {
            pageTitle = it.getStringExtra(TITLE_KEY) ?: ""
            url = it.getStringExtra(URL_KEY) ?: ""
            rankList = it.getSerializableExtra(RANK_KEY) as ArrayList<Int>?
        }

        titleBar.titleView.text = pageTitle

        setupWebView()
    }

    fun setupWebView() {
        // The title bar's back icon steps back through web history first and closes the screen
        // only when there is no history.
        titleBar.leftIconView.onClick { _ ->
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        webView.run {
            setCookiesEnabled(true)
            setThirdPartyCookiesEnabled(true)
            setMixedContentAllowed(true)
            settings.let {
                it.textSize = WebSettings.TextSize.NORMAL
                it.javaScriptEnabled = true
                it.domStorageEnabled = true
                it.allowFileAccess = true
                it.defaultTextEncodingName = "UTF-8"
                it.cacheMode = WebSettings.LOAD_NO_CACHE
                it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            }
            val cookieManager = CookieManager.getInstance()
            val cookieValue = cookieManager.getCookie(cookieDomain)
            // The cookie has the form token-prefix plus the user value, then ';', then whatever
            // cookies the manager already holds for the domain.
            val finalCookie = "${tokenCookiePrefix}${HfsCommonPref.getUserAddress()};$cookieValue"
            cookieManager.run {
                setAcceptCookie(true)
                // The token cookie is set only when the target host matches the cookie domain;
                // other URLs load without it.
                if (isCookieDomainUrl(this@ElectiveWebViewActivity.url)) {
                    setCookie(this@ElectiveWebViewActivity.url, finalCookie)
                }
                // flush writes the cookie store before loadUrl starts the request.
                flush()
            }
            webView.loadUrl(this@ElectiveWebViewActivity.url)
            // YxWebViewClient receives the progress bar, and its own onPageFinished runs first;
            // the override then records the load and triggers the one-time rank save.
            setWebViewClient(object : YxWebViewClient(progressBar) {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    pageLoaded = true
                    if (rankList != null && rankList?.isNotEmpty() == true) {
                        if (!rankSaved) {
                            saveRankToStorage()
                        }
                    }
                }
            })
        }
    }

    private fun isCookieDomainUrl(target: String): Boolean {
        val host = Uri.parse(target).host?.lowercase(Locale.ROOT) ?: return false
        return host == cookieDomain.trimStart('.') || host.endsWith(cookieDomain)
    }

    fun saveRankToStorage() {
        // The rank list is serialized with JsonUtils.toJson3 and placed inside a single-quoted
        // JavaScript string.
        val rankString = JsonUtils.toJson3(rankList)
        val wishMajorIds = UserInfoSPCache.getCareerWishMajorIds()
        // Both the literal string "null" and an empty value become "[]", so the page always
        // receives a wishMajor entry.
        val wishMajor = if (wishMajorIds != "null") {
            if (wishMajorIds.isEmpty()) {
                "[]"
            } else {
                wishMajorIds
            }
        } else {
            "[]"
        }
        webView.run {
            // Each call writes one localStorage key; the null callbacks mean the script results
            // are ignored.
            evaluateJavascript("window.localStorage.setItem('rank','${rankString}');", null)
            evaluateJavascript("window.localStorage.setItem('wishMajor','${wishMajor}');", null)
        }
        rankSaved = true
    }

    /**
     * The hardware back key steps back through web history first; with no history left it finishes
     * the activity and then still passes the key to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.run {
                if (canGoBack()) {
                    goBack()
                    return true
                }
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (pageLoaded) {
            webView.run {
                // evaluateJavascript returns the result as JSON. A missing key comes back as the
                // text null, and a stored string comes back quoted with escapes. unescapeJava
                // removes the escapes and substring drops the outer quotes. For example, a stored
                // [1,2] arrives as "[1,2]" in quotes and is saved as [1,2]. A stored empty string
                // arrives as two quote marks and is saved as an empty value.
                evaluateJavascript("window.localStorage.getItem('wishMajor')") { wishMajor ->
                    if (wishMajor != "null") {
                        if (wishMajor.isNotEmpty()) {
                            val unescaped = StringEscapeUtils.unescapeJava(wishMajor)
                            val substring = unescaped.substring(1, unescaped.length - 1)
                            UserInfoSPCache.setCareerWishMajorIds(substring)
                            //通知刷新收藏和选中数量
                            EventBus.getDefault().post(RefreshMajorEvent())
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TITLE_KEY = "key_title"
        const val URL_KEY = "key_url"
        const val RANK_KEY = "key_rank"

        /**
         * The rank list is stored as a Serializable extra under RANK_KEY, and onCreate reads it
         * back with a nullable cast.
         */
        fun start(
                context: Context,
                title: String,
                url: String,
                rankList: ArrayList<Int>) {
            val intent = Intent(context, ElectiveWebViewActivity::class.java)
            intent.putExtra(TITLE_KEY, title)
            intent.putExtra(URL_KEY, url)
            intent.putExtra(RANK_KEY, rankList)
            context.startActivity(intent)
        }
    }
}
