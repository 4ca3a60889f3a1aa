/*
 * Loads a page from the configured base URL into a WebView with JavaScript enabled, and turns the
 * page's link taps into native navigation. Every URL the page tries to open is intercepted: a URL
 * containing one marker opens EarnCreditActivity, and one containing the other opens the credit
 * market.
 */
package com.allalix.fudao.fudao.gcenter

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.fudao.gcenter.util.openCreditMarket
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.handleIfTrue
import com.allalix.fudao.web.WebUtils
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.GlobalConfig
import kotlinx.android.synthetic.main.activity_credit_strategy.*

@Route(path = "/fd_lesson/creditStrategyActivity")
class CreditStrategyActivity  : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_strategy)
        val settings = webView.settings
        settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The two checks are independent, so a URL containing both markers starts both
                // screens.
                url?.contains("fudaoTask").handleIfTrue {
                    startActivity(Intent(this@CreditStrategyActivity, EarnCreditActivity::class.java))
                }
                url?.contains("creditMarket").handleIfTrue {
                    openCreditMarket(this@CreditStrategyActivity)
                }
                // Returning true for every URL keeps the WebView from ever navigating itself, so
                // links matching neither marker simply do nothing.
                return true
            }
        }
        val url = WebUtils.buildEnvUrl(GlobalConfig.baseUrl, "/scoreStrategy.html")
        webView.loadUrl(url)
    }

}
