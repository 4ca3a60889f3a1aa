/*
 * Shows a web page built from Constants.webUrl("#/courseCustomOneToOne") inside an
 * AdvancedWebView. It enables JavaScript, DOM storage and cookies, and tags the user agent by
 * client type. If the device is offline, or the URL is blocked by ShieldUtil, the page is not
 * loaded; the no-network view is shown instead and the title bar explains why. The page can call
 * back through a JavaScript interface named by JS_INTERFACE_NAME. A chrome client copies each page
 * title into the title bar.
 */
package com.allalix.user.recharge.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxdnaui.YxTitleBar1b;

import java.io.Serializable;

import kotlin.Unit;

public class FudaoIntroduceActivity extends BaseActivity {

    public static final String JS_INTERFACE_NAME = "HFS";  // 与前端约定好的js原生交互
    public AdvancedWebView webView;
    public BrowserProgressBar progressBar;
    public YxTitleBar1b titleBar;
    /**
     * Holds the last non-empty page title, or the error text shown when nothing is loaded.
     */
    public String pageTitle = "";
    public View noNetworkView;
    public String url;
    public WebViewClient webViewClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.allalix.user.R.layout.activity_fudao_introduce);
        initWebView();
    }

    private void initWebView() {
        url = Constants.webUrl("#/courseCustomOneToOne");

        titleBar = findViewById(com.allalix.user.R.id.title);
        // The back icon first walks back through the WebView history and closes the screen only
        // when there is no earlier page.
        titleBar.getLeftIconView().setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        webView = findViewById(com.allalix.hfs.R.id.webview);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);
        progressBar = findViewById(com.allalix.hfs.R.id.browser_progress_bar);
        noNetworkView = findViewById(com.allalix.hfs.R.id.rl_no_network_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The suffix is appended with no separator, so a user agent ending "Safari/537.36" becomes
        // "Safari/537.36HFS_XS" on the student client.
        String ua = webSettings.getUserAgentString();
        if (HfsCommonPref.isStudentClient()) {
            ua += "HFS_XS";
        } else {
            ua += "HFS_JZ";
        }
        webSettings.setUserAgentString(ua);

        if (NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            // A URL counts as blocked only when both checks agree: it is not on the allowed list
            // and H5 shielding is on. The no-network view is reused for that case, titled "invalid
            // page".
            if (!ShieldUtil.isAllowedUrl(url) && ShieldUtil.isH5Shield()) {
                webView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
                pageTitle = "无效页面";
                titleBar.getTitleView().setText(pageTitle);
            } else {
                webView.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        } else {    // 判断当前有无网络
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            pageTitle = "没有网络";
            titleBar.getTitleView().setText(pageTitle);
        }
        // The interface and clients are attached on every path, even when no page was loaded.
        webView.addJavascriptInterface(new NewWebviewOpenJsInterface
                (this, webView), JS_INTERFACE_NAME);
        webViewClient = new YxWebViewClient(progressBar);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Being a field initializer, this exists before onCreate runs, so initWebView can install it.
     * The title bar always shows the received title, even an empty one, while pageTitle keeps the
     * last non-empty value.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                pageTitle = title;
            }
            titleBar.getTitleView().setText(title);
        }
    };

    /**
     * The constructor casts the activity to FudaoIntroduceActivity, so passing any other
     * BaseActivity throws ClassCastException. The callback given to the superclass ignores its
     * string and returns Unit.
     */
    public static class NewWebviewOpenJsInterface extends CommonJsInterface implements
            Serializable {

        FudaoIntroduceActivity mContext;

        public NewWebviewOpenJsInterface(BaseActivity activity, WebView webView) {
            super(activity, webView, s -> Unit.INSTANCE);
            mContext = (FudaoIntroduceActivity) activity;
        }

        /**
         * Page script can call this through the "HFS" object to close the screen with RESULT_OK
         * and no data.
         */
        @JavascriptInterface
        public void backPreviousPage() {
            mContext.setResult(Activity.RESULT_OK);
            mContext.finish();
        }
    }
}
