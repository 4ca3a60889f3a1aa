/*
 * Hosts a red-packet sharing page in an AdvancedWebView and lets the page open the native share
 * board. The page address comes from the launching intent's url extra, which is read before
 * initWebView on creation and on every new intent. Links whose host matches that address stay in
 * the view, and others go to whatever app handles them. The page calls shareRedPacket through the
 * HFS JavaScript interface, which builds a ShareHelper on first use and shares a link carrying the
 * user and coupon ids. Share results come back through onActivityResult to the Umeng SDK.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.CommonJsInterface;
import com.allalix.hfs.mine.view.WalletActivity;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.log.EventLogger;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.NetworkUtils;
import com.allalix.hfs.utils.share.ShareHelper;

import java.io.Serializable;

/**
 * 优惠券分享
 */
public class RedPacketShareActivity extends BaseActivity {

    private static final String TAG = RedPacketShareActivity.class.getSimpleName();
    private static final boolean DEBUG = HFSApplicationLike.GLOBAL_DEBUG;

    private AdvancedWebView webView;
    private BrowserProgressBar progressBar;
    /**
     * Address taken from the intent; it is also the reference host for isSameHost, so it decides
     * which links stay inside the view.
     */
    private String url;
    public static final String URL_KEY = "url";
    private String savedUrl;
    private View noNetworkView;
    private String selectedId = "0";
    private ShareHelper shareUtil;
    public static final String jsInterfaceName = "HFS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadUrlFromIntent();
        initWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (DEBUG) EventLogger.log(TAG, "onNewIntent=" + intent);
        loadUrlFromIntent();
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.release();
            webView = null;
        }
        if (shareUtil != null) {
            shareUtil = null;
        }
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, and that null replaces any
            // earlier url; with a null url, isSameHost rejects every link.
            this.url = intent.getStringExtra(URL_KEY);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (DEBUG) EventLogger.log(TAG, "webview load url : " + url);
            // Foreign links open through ACTION_VIEW, and returning true tells the view not to
            // load them itself. If no app handles the address, the exception is caught and the
            // link is dropped.
            if (!isSameHost(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    if (DEBUG) EventLogger.log(TAG, "no activity for url : " + url);
                }
                return true;
            }
            // Same-host links load inside this view.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (DEBUG) EventLogger.log(TAG, "webview onPageStarted url : " + url);
            super.onPageStarted(view, url, favicon);
            progressBar.resetProgress();
            progressBar.startProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (DEBUG) EventLogger.log(TAG, "webview onPageFinished url : " + url);
            super.onPageFinished(view, url);
            progressBar.completeProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (DEBUG) {
                EventLogger.log(TAG, "errorCode: " + errorCode + " description: " + description + " " +
                        "failingUrl: " + failingUrl);
            }
        }
    };

    private boolean isSameHost(String target) {
        if (url == null || target == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Hosts are compared ignoring letter case, so a link whose host differs only in capitals
        // stays in the view. A url with no host, such as a relative or opaque address, makes every
        // target count as foreign.
        return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    private void initWebView() {
        YxTitleBar yxTitleBar = findViewById(R.id.title);
        yxTitleBar.setLeftIcon(R.drawable.nav_button_back2_selector, v -> finish());
        yxTitleBar.setRightText(R.string.mine_red_packets, v -> startActivity(new Intent(this, WalletActivity.class)));
        yxTitleBar.setTitle("红包分享");
        webView = (AdvancedWebView) findViewById(R.id.webview);
        // Cookies, third-party cookies and mixed content are enabled on the view, and JavaScript,
        // DOM storage, UTF-8 text and default caching are set below, all before the page is
        // requested.
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);
        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);
        WebSettings settings = webView.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Network availability decides the visible view; when offline, the url is not requested in
        // this call.
        if (NetworkUtils.isNetworkAvailable(HFSApplicationLike.getInstance().getApplication())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
        // Registered under jsInterfaceName, so the page calls these methods as window.HFS; this
        // subclass overrides two of the common handlers.
        webView.addJavascriptInterface(new NewWebviewOpenJsInterface(this, webView), jsInterfaceName);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's share SDK needs the results of the platform screens it launched in order to
        // finish or report a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private class NewWebviewOpenJsInterface extends CommonJsInterface implements Serializable {

        public NewWebviewOpenJsInterface(BaseActivity activity, WebView webView) {
            super(activity, webView);
        }

        @Override
        @JavascriptInterface
        public void showShare(boolean showOrDismiss) {
            if (DEBUG) EventLogger.log(TAG, "open new window with url : ");
        }

        // 优惠券分享显示分享菜单
        @Override
        @JavascriptInterface
        public void shareRedPacket(String[] packets) {
            // Expects at least three entries in the order id, title, text; a shorter array throws
            // here, before anything is shown.
            final String redPacketId = packets[0];
            final String title = packets[1];
            final String text = packets[2];
            // JavaScript interface calls arrive on a background thread, so the share board is
            // opened on the UI thread through the web view's message queue.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // One ShareHelper is created lazily and reused for later shares until
                    // onDestroy drops it.
                    if (shareUtil == null) {
                        shareUtil = new ShareHelper(RedPacketShareActivity.this);
                    }
                    shareUtil.showShareBoard(new ShareHelper.OnPlatformSelectedListener() {
                        @Override
                        public void onSelected(SHARE_MEDIA share_media) {
                            // The placeholders are filled in order with the user id and the coupon
                            // id: for user 7 and coupon 42 the query becomes u=7&g=42. The helper
                            // receives the text, title, launcher icon and that link.
                            shareUtil.shareWeb(text, title, R.drawable.ic_launcher, "http://m2.webapp.example/v2/getRedPacket.html?u={userId}&g={couponId}".replaceFirst("\\{userId\\}", HFSApplicationLike.getUserId()).replaceFirst("\\{couponId\\}", redPacketId));
                        }
                    });
                }
            });
        }
    }

}
