/*
 * Shows a web page inside a WebViewWrapper, with a native title bar, back and close buttons, and a
 * share button that the page controls. onCreate builds the wrapper, reads the title, URL and
 * optional path from the intent, registers FudaoJsInterface as "androidTest", then loads the URL.
 * Share data from the page arrives through the interface callback and is kept in shareInfo, which
 * the share button reads later. An UpgradedRefreshEvent replaces this screen with the
 * period-change page. onDestroy releases the wrapper and, for two report titles, logs how long the
 * page was shown.
 */
package com.allalix.fudao.web

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.umeng.socialize.UMShareAPI
import com.allalix.fudao.api.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.bosslog.BossV3_64_0
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.H5ShareData
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.cache.WebViewUrlCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.event.UpgradedRefreshEvent
import com.allalix.yxdnaui.YxDisplayUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_web_view.*
import org.jetbrains.anko.toast
import org.kodein.di.direct
import org.kodein.di.generic.instance

class WebViewActivity : BaseActivity(){

    var webViewWrapper: WebViewWrapper? = null
    var url: String = ""

    /**
     * When non-empty, this title takes priority over titles the page reports, and it decides which
     * duration log onDestroy writes.
     */
    var pageTitle: String = ""

    var shareInfo: H5ShareData? = null
    /**
     * Created on first use, when onCreate registers it. Its callback stores the page's share data,
     * adds the user's open id for urlType 1, and shows the share icon only when hidden is 0.
     */
    private val fudaoJsInterface: FudaoJsInterface by lazy {
        FudaoJsInterface(this) {
            shareInfo = it
            if(it.urlType == 1) {
                val userInfoCache = appKodein().direct.instance<UserInfoCache>()
                val openId = userInfoCache.getOpenId()
                if(shareInfo != null) {
                    // Appends with "&", so a URL such as "page?id=5" becomes
                    // "page?id=5&shareUserInfoId=<openId>".
                    shareInfo?.url = shareInfo?.url + "&shareUserInfoId=$openId"
                }
            }
            // INVISIBLE keeps the icon's layout space, and clickability is switched off along with
            // it.
            shareIv.visibility = if (it.hidden == 0) View.VISIBLE else View.INVISIBLE
            shareIv.isClickable = it.hidden == 0
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the share SDK so that share flows started from the page can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // goBack returns false when the page has no history left, and then the screen closes. The
        // !! relies on onCreate having built the wrapper.
        if (!webViewWrapper!!.goBack()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BossV3_64_0.startTimerB()
        setContentView(R.layout.activity_fd_web_view)
        if(ActivityManager.isUserAMonkey()){
            finish()
        }
        // The lambda reads pageTitle when a title arrives, so it sees the value assigned on the
        // lines below.
        webViewWrapper = WebViewWrapper(webViewContainer, progressBar, titleReceive = {
            if (pageTitle.isEmpty()) {
                titleTv.text = it
            }
        })
        pageTitle = intent.getStringExtra("EXTRA_KEY_TITLE") ?: ""
        titleTv.text = pageTitle
        titleTv.setPadding(YxDisplayUtil.dp2px(this, 10.0f), 0, YxDisplayUtil.dp2px(this, 10.0f), 0)
        titleTv.maxLines = 1
        titleTv.ellipsize = TextUtils.TruncateAt.valueOf("END")
        // Debug builds: long-press the title to copy the current page URL
        if (GlobalConfig.instance.isDebugMode) {
            titleTv.setOnLongClickListener {
                val webViewUrlCache = appKodein().direct.instance<WebViewUrlCache>()
                val systemService = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                systemService.primaryClip = ClipData.newPlainText("复制", webViewUrlCache.getUrl())
                toast("已经复制到剪切板")
                true
            }
        }
        back.setOnClick {
            if (webViewWrapper!!.goBack()) {
                // After going back inside the page, the close button appears so the user can leave
                // in one tap.
                close.visibility = View.VISIBLE
            } else {
                finish()
            }
        }
        close.setOnClick {
            finish()
        }
        shareIv.setOnClick {
            // A local copy lets the null check smart-cast the mutable property.
            val shareInfo = shareInfo
            if (shareInfo != null) {
                if(shareInfo.urlType == 1) {
                    BossLogCollector.log("tfmj_zsdxq_sharebtn_click")
                }
                fudaoJsInterface.shareH5Content(shareInfo)
            }
        }
        url = intent.getStringExtra("EXTRA_KEY_URL") ?: ""
        val path = intent.getStringExtra("EXTRA_KEY_PATH") ?: ""
        if (path.isNotEmpty()) {
            // When a path is given, the URL is built from both the URL and the path; otherwise the
            // raw URL is loaded.
            url = WebUtils.buildEnvUrl(url, path)
        }
        webViewWrapper?.run {
            addJavascriptInterface(fudaoJsInterface, "androidTest")
            loadUrl(url)
        }

        RxBus.add(UpgradedRefreshEvent::class.java)
                .subscribe(Consumer { upgradedRefreshEvent ->
                    webViewContainer.post {
                        finish()
                        val intent = WebViewLauncher.createIntent(this, GlobalConfig.instance.baseUrl, "", "/periodChange.html#/?isPay=true")
                        startActivity(intent)
                    }
                })
                .bindToLifecycle(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        webViewWrapper?.destroy()
        // Only these two titles log a duration. consumeElapsedB reads the timer that onCreate
        // started with startTimerB.
        if("上课报告" == pageTitle) {
            BossLogCollector.logWithModuleDuration("kcxq_skbg_ymbs_show", "", "", BossV3_64_0.consumeElapsedB())
        }else if("测评报告" == pageTitle){
            BossLogCollector.logWithModuleDuration("jdcp_cpbg_ymbs_show", "", "", BossV3_64_0.consumeElapsedB())
        }
    }

}
