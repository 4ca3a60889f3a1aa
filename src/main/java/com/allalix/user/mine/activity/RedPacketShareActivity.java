/*
 * Shows a web page from the url intent extra and gives it a JavaScript bridge whose shareRedPacket
 * call opens a share dialog for a red packet link. initWebView runs on create and again for each
 * new intent: it configures the settings, tags the user agent with the client type, loads the url
 * only when the network is connected, and registers the bridge and a progress-bar client. The
 * bridge creates shareUtils lazily on the UI thread and stores it on the activity, which drops it
 * in onDestroy. Results from other activities go to the share SDK so share flows can complete.
 */
package com.allalix.user.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.NetWorkStateUtils;

import java.io.Serializable;

import kotlin.Unit;

public class RedPacketShareActivity extends BaseActivity {

    public static final String TAG = "RedPacketShareActivity";
    public static final boolean DEBUG = false;

    public static final String URL_KEY = "url";

    /**
     * Name under which the bridge object is exposed to the page's JavaScript.
     */
    public static final String JS_INTERFACE_NAME = "HFS";

    public YxShareUtils shareUtils;

    public WebViewClient webViewClient;
    public AdvancedWebView webView;
    public BrowserProgressBar progressBar;
    public View noNetworkView;

    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        loadUrlFromIntent();
        initWebView();
    }

    @Override
    public void onDestroy() {
        // Clients and the download listener are cleared before release, so the released view keeps
        // no callbacks into this activity.
        super.onDestroy();
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.release();
            webView = null;
        }

        if (shareUtils != null) {
            shareUtils = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets loadUrlFromIntent read the new url instead of the one
        // the activity started with.
        setIntent(intent);
        loadUrlFromIntent();
        initWebView();
    }

    /**
     * With no intent the previous url stays; a missing extra makes url null.
     */
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL_KEY);
        }
    }

    private void initWebView() {
        YxTitleBar titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setLeftButtonIcon(R.drawable.nav_button_back2_selector, view -> finish());
        // The right-hand title text opens the wallet screen.
        titleBar.setRightTextRes(R.string.mine_red_packets, view -> {
            startActivity(new Intent(RedPacketShareActivity.this, WalletActivity.class));
        });
        titleBar.setTitle("红包分享");
        webView = (AdvancedWebView) findViewById(R.id.webview);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);
        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);


        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");

        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //修改UA，追加客户端标识
        String webSettingUA = mWebSettings.getUserAgentString().replaceAll("HFS_(XS|JZ)$", "");
        // The regex removes a trailing HFS_XS or HFS_JZ first, so repeat runs on new intents do
        // not stack tags: "AbcHFS_XS" becomes "Abc" and then "AbcHFS_JZ" for the non-student
        // client.
        if (HfsCommonPref.isStudentClient()) {
            mWebSettings.setUserAgentString(webSettingUA + "HFS_XS");
        } else {
            mWebSettings.setUserAgentString(webSettingUA + "HFS_JZ");
        }

        // Offline, only the no-network view is shown and the url is not loaded; nothing in this
        // class retries the load.
        if (NetWorkStateUtils.isConnected(getApplication())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

        webView.addJavascriptInterface(new NewWebviewOpenJsInterface(this, webView),
                JS_INTERFACE_NAME);

        // The client is given the progress bar so it can drive it as pages load.
        webViewClient = new YxWebViewClient(progressBar);

        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK, which needs it to finish share flows that return
        // through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The constructor casts the activity to RedPacketShareActivity, so it must only be built with
     * one; the user-code callback passed to the parent does nothing.
     */
    public static class NewWebviewOpenJsInterface extends CommonJsInterface implements Serializable {
        RedPacketShareActivity mContext;
        public NewWebviewOpenJsInterface(BaseActivity activity, WebView webView) {
            super(activity, webView, userCode -> Unit.INSTANCE);
            mContext = (RedPacketShareActivity) activity;
        }

        @JavascriptInterface
        @Override
        public void shareRedPacket(String[] params) {
            // params must hold at least three entries in the order coupon id, text, title; a
            // shorter array throws here before anything is posted.
            final String couponId = params[0];
            final String text = params[1];
            final String title = params[2];
            // Bridge methods run on a background thread, so creating the share utility and showing
            // the dialog are posted to the web view's thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext.shareUtils == null) {
                        mContext.shareUtils = new YxShareUtils(mContext);
                    }
                    mContext.shareUtils.showWeChatAndQqDialog(new YxShareUtils.ShareClickCallBack() {
                        @Override
                        public void onMediaSelected(SHARE_MEDIA platform) {
                            // The two branches differ only in the icon attached to the share.
                            boolean isStudentClient = HfsApp.getInstance().isStudentClient();
                            if (isStudentClient) {
                                // The link fills {userId} with the session id and {couponId} with
                                // the id from the page; replaceFirst treats a "$" or "\" in either
                                // value as part of a regex replacement.
                                mContext.shareUtils.shareWithDefaultMedia(
                                        title,
                                        text,
                                        R.drawable.share_app_icon,
                                        Constants.webUrl("getRedPacket.html?u={userId}&g={couponId}")
                                                .replaceFirst("\\{userId\\}", HfsCommonPref.getCommonSessionId())
                                                .replaceFirst("\\{couponId\\}", couponId));
                            } else {
                                mContext.shareUtils.shareWithDefaultMedia(
                                        title,
                                        text,
                                        R.drawable.share_logo,
                                        Constants.webUrl("getRedPacket.html?u={userId}&g={couponId}")
                                                .replaceFirst("\\{userId\\}", HfsCommonPref.getCommonSessionId())
                                                .replaceFirst("\\{couponId\\}", couponId));
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showShare(boolean showShare) {
        }
    }
}
