/*
 * Shows an improvement-plan web page in a WebView with a progress bar, or a no-network view when
 * offline, plus a member button that opens RechargeActivity. Links on the same http or https host
 * as the plan page load in place, and other links go to an outside app. The user agent gets a
 * client-type suffix, and a JavaScript bridge named HFS is exposed to the page. onDestroy detaches
 * the handlers and releases the WebView.
 */
package com.allalix.hfs4p.mine.membercenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs4p.R;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.user.recharge.activity.RechargeActivity;
import com.allalix.utils.NetWorkStateUtils;

import kotlin.Unit;

public class RaisePlanActivity extends BaseActivity {

    public static final String TAG = "RaisePlanActivity";
    public static final boolean DEBUG = false;

    public AdvancedWebView webView;

    public BrowserProgressBar progressBar;

    public View noNetworkView;

    /**
     * Kept in a field so onDestroy can drop it along with the WebView.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.finishProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resetting before starting makes each navigation begin the bar from zero instead of
            // continuing the previous page's progress.
            progressBar.resetProgress();
            progressBar.startProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both branches return true, so the WebView never navigates on its own; own pages are
            // loaded explicitly here.
            if (isOwnPage(url)) {
                view.loadUrl(url);
                return true;
            }
            // Other links are handed to an outside app as browsable VIEW intents; if none can open
            // them, the exception is swallowed and the current page stays.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可以打开该链接的应用
            }
            return true;
        }
    };

    private boolean isOwnPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = Uri.parse(Constants.webUrl("#/improveCheats")).getHost();
        return host != null && host.equalsIgnoreCase(uri.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_plan);

        initViews();
    }

    private void initViews() {
        YxTitleContainer titleContainer = findViewById(R.id.title);
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }
        });

        titleContainer.setTitle("提升方案");

        webView = findViewById(R.id.webview);

        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);

        noNetworkView = findViewById(R.id.rl_no_network_webview);

        WebSettings settings = webView.getSettings();
        // Strips a trailing HFS_XS or HFS_JZ first, so rerunning initViews from onNewIntent
        // replaces the suffix instead of stacking it; "UA HFS_XS" becomes "UA " and then "UA
        // HFS_JZ" for a parent client.
        String userAgent = settings.getUserAgentString().replaceAll("HFS_(XS|JZ)$", "");
        if (HfsCommonPref.isStudentClient()){
            settings.setUserAgentString(userAgent + "HFS_XS");
        }else {
            settings.setUserAgentString(userAgent + "HFS_JZ");
        }

        // Connectivity is checked only during setup; when offline, the page is not loaded at all
        // and the no-network view is shown instead.
        if (NetWorkStateUtils.isNetworkConnected(getApplicationContext())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);

            webView.loadUrl(Constants.webUrl("#/improveCheats"));
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

        webView.setWebViewClient(webViewClient);

        // The bridge's callback ignores its string and returns Unit.INSTANCE, as a Kotlin function
        // type requires.
        webView.addJavascriptInterface(new CommonJsInterface(this, webView, s -> Unit.INSTANCE), "HFS");

        TextView tvMember = findViewById(R.id.tv_member);
        // Private students see a renewal label; every other user sees the price offer.
        tvMember.setText(HfsCommonPref.isStudentPrivate() ? "续费会员" :"现在只需360，立即成为会员");
        tvMember.setOnClickListener(v -> {
            BuyPathHelp.trackWithCurrent(RaisePlanActivity.this, "wd_hyzx_kthy_click");

            startActivity(new Intent(RaisePlanActivity.this,RechargeActivity.class));
        });
    }

    /**
     * Rebuilds the views with the new intent, which reloads the page and reattaches the listeners
     * on the existing layout.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Nulling webView makes any later call skip this block, and clearing the handlers
            // stops further callbacks into this activity before release.
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.release();
            webView = null;
        }
    }
}
