/*
 * Shows a fixed web page titled 提分方案 inside an AdvancedWebView, with a progress bar driven by the
 * page client and a membership button below it. initViews does all setup and runs both on creation
 * and on each new intent, so a relaunch reloads the same page. When no network is reported, the
 * web view is hidden and a no-network view is shown instead. onDestroy detaches the clients and
 * releases the view.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.a.d;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.RoutePaths;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.CommonJsInterface;
import com.allalix.hfs.utils.EventUtils;
import com.allalix.hfs4p.R;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.utils.NetworkUtils;

/**
 * Desc:提分方案
 */

public class RaisePlanActivity extends BaseActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = RaisePlanActivity.class.getSimpleName();

    private AdvancedWebView webView;
    private BrowserProgressBar progressBar;
    private View noNetworkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_plan);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clients are detached before release so the released view no longer calls back into
            // this activity, and webView is nulled so the block runs at most once.
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.release();
            webView = null;
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this same view rather than handed to another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resetting before starting makes each new page's progress begin from zero.
            progressBar.resetProgress();
            progressBar.startProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.completeProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    private void initViews() {
        YxTitleContainer yxTitleContainer = findViewById(R.id.title);
        yxTitleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        yxTitleContainer.setTitle("提分方案");
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);
        // Network state decides which of the two views is visible; when offline, the page is not
        // requested at all.
        if (NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getContext())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl("https://m2.webapp.example/v2/#/improveCheats");
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
        webView.setWebViewClient(webViewClient);
        // Pages in this view reach CommonJsInterface under the JavaScript name HFS; because it
        // sits in initViews, it is added again on each new intent.
        webView.addJavascriptInterface(new CommonJsInterface(this, webView), "HFS");
        TextView tvMember = findViewById(R.id.tv_member);
        // The label depends on current membership: members see a renewal text, others an offer to
        // join. It is read once per initViews call.
        tvMember.setText(MembershipHelper.isMember() ? "续费会员" : "现在只需360，立即成为会员");
        tvMember.setOnClickListener(v -> {
            // Logs the click event first, then routes to the recharge screen whose path comes from
            // RoutePaths.
            EventUtils.onEvent(this, "wd_hyzx_kthy_click");
            d.a().a(this, RoutePaths.getPath("mine/RechargeActivity")).a();
        });
    }

}
