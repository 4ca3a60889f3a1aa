/*
 * Shows the member privilege list web page in an in-app WebView, with a title bar that closes the
 * screen and a bottom button that leads to the recharge screen. setupViews builds everything and
 * runs in onCreate and again in onNewIntent, so a reused instance reloads the page. When the
 * device is offline the page is not requested and a no-network view replaces the WebView. The
 * shared webViewClient keeps navigation on one host, sends other links to outside apps and drives
 * the progress bar, and onDestroy detaches it before destroying the WebView.
 */
package com.allalix.hfs.membercenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.navigation.Router;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.RoutePath;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.CommonJsInterface;
import com.allalix.hfs.utils.StatisticsUtils;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.NetworkUtils;

/**
 * 全部特权页面
 */

public class PrivilegeListActivity extends BaseActivity {
    private static final String TAG = PrivilegeListActivity.class.getSimpleName();
    private final static boolean DEBUG = false;

    /**
     * Filled in by setupViews and set to null in onDestroy after the WebView is destroyed.
     */
    private AdvancedWebView webView;
    /**
     * Used by webViewClient when pages start and finish; setupViews sets it before any load is
     * requested.
     */
    private BrowserProgressBar progressBar;
    /**
     * Visible only when setupViews finds the device offline.
     */
    private View noNetworkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_list);

        setupViews();
    }

    /**
     * Keeps the newest intent and runs setupViews again, which rechecks the network and reloads
     * the page if online.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setupViews();
    }

    /**
     * Callbacks are detached before the WebView is destroyed, so it holds no reference to this
     * activity's client or progress bar afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onDestroy();
            webView = null;
        }
    }

    /**
     * A single client is reused by every setupViews call and reads progressBar when its callbacks
     * run.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the page's own host loads here, so that no other site reaches the "HFS" bridge;
            // any other link opens in a browsable app.
            Uri uri = Uri.parse(String.valueOf(url));
            // The host comparison ignores case; a null url turns into the text "null", which has
            // no host and so goes to the external branch.
            if ("m2.learning.example".equalsIgnoreCase(uri.getHost())) {
                view.loadUrl(url);
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可以打开该链接的应用
            }
            // Every URL is consumed here; the WebView never follows a link by itself.
            return true;
        }

        // Resetting first makes each navigation, including same-host loads started above, run the
        // bar from zero.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.reset();
            progressBar.startProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.finishProgress();
        }

        // Only the base behaviour runs; a load error does not bring up the no-network view.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    };

    /**
     * Looks up the views, shows the web page or the no-network view, and sets up the client, the
     * JavaScript bridge and the membership button.
     */
    private void setupViews() {
        YxTitleContainer titleContainer = (YxTitleContainer) findViewById(R.id.title);
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }
        });
        titleContainer.setTitle("会员学习特权一览");

        webView = (AdvancedWebView) findViewById(R.id.webview);
        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);

        // Connectivity is checked once per setupViews call; if the network comes back later, the
        // page is not loaded automatically.
        if (NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getContext())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);

            webView.loadUrl("https://m2.learning.example/v2/#/vipPrivilege");
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

        webView.setWebViewClient(webViewClient);
        // Page scripts can call a CommonJsInterface tied to this activity and WebView through the
        // name "HFS".
        webView.addJavascriptInterface(new CommonJsInterface(this, webView), "HFS");

        TextView tvMember = (TextView) findViewById(R.id.tv_member);
        // Members get the renewal label and everyone else the join offer.
        tvMember.setText(MembershipHelper.isVip() ? "续费会员" : "现在只需360，立即成为会员");
        // 跳转到充值页面
        tvMember.setOnClickListener(v -> {
            // The first event name belongs to this screen, and the second is shared with the
            // calculator screen.
            MobclickAgent.onEvent(PrivilegeListActivity.this, "value_hyzx_hytqdb_Bcwhy");
            StatisticsUtils.logEvent(PrivilegeListActivity.this, "wd_hyzx_kthy_click");
            Router.getInstance().build(PrivilegeListActivity.this, RoutePath.resolve("mine/RechargeActivity")).navigate();
        });

    }
}
