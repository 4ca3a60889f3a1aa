/*
 * Shows a red-packet sharing page in a web view and lets the page's script ask the app to share a
 * coupon link. onCreate and onNewIntent both read the url extra and then rebuild the title bar and
 * the web view, so a new intent reloads the page with its own URL. The page is loaded only when
 * the network is available; otherwise the no-network view is shown instead. Script calls reach a
 * bridge object registered under the HFS name, which posts the share work to the main thread and
 * creates the ShareHelper on first use, while onActivityResult forwards results to the Umeng share
 * API.
 */
package com.allalix.hfs.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.KfManager;
import com.allalix.hfs.R;
import com.allalix.hfs.UserInfo;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.mine.view.WalletActivity;
import com.allalix.hfs.utils.share.ShareHelper;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.NetworkUtils;

import java.io.Serializable;

public class RedPacketShareActivity extends BaseActivity {
    private static final String TAG = RedPacketShareActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Key of the intent extra that parseIntent reads as the page URL to load.
     */
    public static final String EXTRA_URL = "url";

    private ShareHelper shareHelper;
    private AdvancedWebView webView;
    private BrowserProgressBar progressBar;
    private View noNetworkView;
    private String url;

    /**
     * Name under which the bridge is exposed to page script, which calls its methods on a global
     * object with this name.
     */
    public static final String JS_INTERFACE_NAME = "HFS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        parseIntent();
        setupWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because parseIntent reads getIntent; without it the URL from the
        // first launch would be loaded again.
        setIntent(intent);
        parseIntent();
        setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clients and listeners are detached before the view is destroyed so no page callback
        // reaches this activity's fields after teardown.
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onDestroy();
            webView = null;
        }
        if (shareHelper != null) {
            shareHelper = null;
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // With no intent, url keeps its previous value.
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
        }
    }

    private void setupWebView() {
        YxTitleBar ytb = (YxTitleBar) findViewById(R.id.title);
        ytb.setLeftButton(R.drawable.nav_button_back2_selector, new YxTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button opens the wallet screen without finishing this one, so pressing back
        // returns here.
        ytb.setRightButton(R.string.mine_red_packets, new YxTitleBar.OnRightButtonClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedPacketShareActivity.this,WalletActivity.class));
            }
        });
        ytb.setTitle("红包分享");

        webView = (AdvancedWebView) findViewById(R.id.webview);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        // Mixed content lets an HTTPS page load HTTP resources.
        webView.setMixedContentAllowed(true);

        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // load html
        boolean hasNetWork = NetworkUtils.isNetworkAvailable(getApplication());
        // Connectivity is checked once per setup; when offline the page is not loaded, and nothing
        // in this class loads it later.
        if (hasNetWork) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
        webView.addJavascriptInterface(new NewWebviewOpenJsInterface(this, webView), JS_INTERFACE_NAME);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Every result is passed on to the Umeng share SDK, which uses it to complete share flows
        // that leave the app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resetting before start makes each page's progress begin from empty, even if the
            // previous load never reached onPageFinished.
            progressBar.reset();
            progressBar.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.complete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    /**
     * Extends the shared script bridge and overrides two of its calls for this page.
     */
    private class NewWebviewOpenJsInterface extends CommonJsInterface implements Serializable {

        public NewWebviewOpenJsInterface(BaseActivity mActivity, WebView webView) {
            super(mActivity, webView);
        }

        @Override
        @JavascriptInterface
        public void showShare(boolean show) {
           //do no thing
        }

        @Override
        @JavascriptInterface
        public void shareRedPacket(String[] params) {
            // params must hold at least three entries, in the order coupon id, title and text; a
            // shorter array throws ArrayIndexOutOfBoundsException before anything is posted.
            final String couponId = params[0];
            final String title = params[1];
            final String content = params[2];
            // Script bridge methods run on a background thread, so the share UI is posted to the
            // main thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Created once and reused for later shares until onDestroy clears it.
                    if (shareHelper == null) {
                        shareHelper = new ShareHelper(RedPacketShareActivity.this);
                    }
                    shareHelper.share(new ShareHelper.ShareListener() {
                        @Override
                        public void onShare(SHARE_MEDIA shareTo) {
                            // Both branches build the same link by replacing the two placeholders
                            // with the user id and the coupon id, so user 42 and coupon 7 give
                            // u=42&g=7; only the icon differs between the student app and the
                            // other app.
                            if(KfManager.getInstance().isStudentApp()){
                                shareHelper.shareWeb(content, title, R.drawable.share_app_icon,
                                        "https://m2.app.example/v2/getRedPacket.html?u={userId}&g={couponId}".
                                                replaceFirst("\\{userId\\}", UserInfo.getUserId()).
                                                replaceFirst("\\{couponId\\}", couponId));

                            }else{
                                shareHelper.shareWeb(content, title, R.drawable.share_logo,
                                        "https://m2.app.example/v2/getRedPacket.html?u={userId}&g={couponId}".
                                                replaceFirst("\\{userId\\}", UserInfo.getUserId()).
                                                replaceFirst("\\{couponId\\}", couponId));

                            }
                        }
                    });
                }
            });
        }
    }
}
