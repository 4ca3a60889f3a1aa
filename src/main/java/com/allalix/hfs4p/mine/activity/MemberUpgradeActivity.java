/*
 * Hosts the membership-upgrade web page in an AdvancedWebView and lets its scripts call back into
 * native code. onCreate and onNewIntent both read the page URL from the launching intent and then
 * rebuild the views, so a new intent reloads the page in the existing instance. Links whose host
 * or scheme differs from the loaded URL are handed to the system through ACTION_VIEW, while
 * same-origin links stay in the web view. Page scripts reach the inner JS interface, which opens a
 * help page, starts an upgrade through UpgradeManager, or refreshes the user snapshot via the
 * presenter. The title bar's share button posts a fixed message through ShareHelper.
 */
package com.allalix.hfs4p.mine.activity;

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
import com.allalix.hfs.AppDataStore;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.CommonJsInterface;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.mine.contract.member.MemberUpgradePresenter;
import com.allalix.hfs.mine.contract.member.MemberUpgradeView;
import com.allalix.hfs.utils.share.ShareHelper;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.MemberUpgradePresenterImpl;
import com.allalix.hfs4p.mine.entity.UpgradeManager;
import com.allalix.log.EventLogger;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.NetworkUtils;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import java.io.Serializable;

/**
 * Expects the page URL as a string extra under urlExtraKey. Without that extra, url is null and
 * isSameOrigin treats every link as foreign, so every link is sent to ACTION_VIEW.
 */
@Deprecated
public class MemberUpgradeActivity extends BaseActivity implements MemberUpgradeView {

    private static final String tag = MemberUpgradeActivity.class.getSimpleName();
    /**
     * Every debug log call in this class runs only when the global debug flag is set.
     */
    private static final boolean debugEnabled = HFSApplicationLike.GLOBAL_DEBUG;

    /**
     * NewWebviewOpenJsInterface is exposed to page scripts under this name, so the page calls its
     * methods on a global object of this name.
     */
    public static final String jsInterfaceName = "HFS";
    public static final String urlExtraKey = "url";

    private AdvancedWebView webView;

    private String url;
    private String level = "0";
    private BrowserProgressBar progressBar;
    private MemberUpgradePresenter presenter;
    private View noNetworkView;
    /**
     * Created lazily on the first share tap and reused for later taps; the reference is dropped in
     * onDestroy.
     */
    ShareHelper shareHelper;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the layout; within this class it is only called when the
        // page invokes upgradeFourth.
        presenter = new MemberUpgradePresenterImpl(this);
        setContentView(R.layout.activity_webview);
        // The URL must be read before initViews, because initViews loads it.
        readUrlFromIntent();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so readUrlFromIntent picks up the new
        // URL instead of reloading the old one.
        setIntent(intent);
        if (debugEnabled) {
            EventLogger.debug(tag, "onNewIntent=" + intent);
        }
        readUrlFromIntent();
        // Runs the whole setup again on the same web view: title bar listeners, settings, the page
        // load, the JS interface and the client.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clearing the client field and detaching the client, chrome client and download
            // listener before destroying the view stops later WebView callbacks from reaching
            // progressBar.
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

    /**
     * A null intent keeps the previous url; an intent without the extra sets url to null.
     */
    private void readUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(urlExtraKey);
        }
    }

    private void initViews() {
        YxTitleBar yxTitleBar = (YxTitleBar) findViewById(R.id.title);
        yxTitleBar.setLeftButton(
                R.drawable.nav_button_back2_selector,
                new YxTitleBar.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        yxTitleBar.setRightButton(R.drawable.nav_button_share_selector, new YxTitleBar.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(MemberUpgradeActivity.this);
                }
                shareHelper.openShareBoard(new ShareHelper.ShareListener() {
                    @Override
                    public void onPlatformSelected(SHARE_MEDIA share_media) {
                        // The chosen platform is not passed to share. Every platform gets the same
                        // fixed text, title, logo and link.
                        shareHelper.share("提供更好的服务让学生有效提分，里面还有活动福利哦~", "好分数会员全面升级!", R.drawable.share_logo, "http://m2.member.example/v2/shareUpgrade.html");
                    }
                });
            }
        });

        yxTitleBar.setTitle("会员升级");

        webView = (AdvancedWebView) findViewById(R.id.webview);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);

        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // JavaScript must be enabled for the page to call the interface registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // When offline, the web view is hidden, the no-network view is shown and the URL is not
        // loaded. The JS interface and client are attached in both branches.
        if (NetworkUtils.isNetworkAvailable(HFSApplicationLike.getInstance().getApplication())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
        webView.addJavascriptInterface(new NewWebviewOpenJsInterface(this, webView), jsInterfaceName);
        // webViewClient is a field initializer, so it is already built when this runs from
        // onCreate; after onDestroy the field is null.
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Routes link clicks and drives the progress bar: reset and start when a page starts, complete
     * when it finishes. Errors are only logged.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (debugEnabled) {
                EventLogger.debug(tag, "webview load url : " + url);
            }
            // A foreign link, such as a tel: link or a page on another host, goes to whichever app
            // handles ACTION_VIEW. If no app handles it, the click is dropped. Returning true
            // keeps the web view from loading it.
            if (!isSameOrigin(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    if (debugEnabled) {
                        EventLogger.debug(tag, "no activity for url : " + url);
                    }
                }
                return true;
            }
            // A same-origin link is loaded explicitly in this web view.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (debugEnabled) {
                EventLogger.debug(tag, "webview onPageStarted url : " + url);
            }
            super.onPageStarted(view, url, favicon);
            progressBar.reset();
            progressBar.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (debugEnabled) {
                EventLogger.debug(tag, "webview onPageFinished url : " + url);
            }
            super.onPageFinished(view, url);
            progressBar.complete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (debugEnabled) {
                EventLogger.debug(tag, "errorCode: " + errorCode + " description: " + description + " failingUrl: " + failingUrl);
            }
        }
    };

    /**
     * Compares host and scheme, ignoring case, against the page's own url; port and path are not
     * compared. The result is false when either URL is null or lacks a host or scheme.
     */
    private boolean isSameOrigin(String target) {
        if (url == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri dest = Uri.parse(target);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme());
    }

    /**
     * MemberUpgradeView callback; the snapshot passed in is saved through AppDataStore.
     */
    @Override
    public void onUserSnapshot(UserSnapshot entity) {
        AppDataStore.saveUserSnapshot(entity);
    }

    /**
     * Page scripts call these methods. Each one overrides a CommonJsInterface hook and acts on the
     * enclosing activity.
     */
    private class NewWebviewOpenJsInterface extends CommonJsInterface implements Serializable {

        public NewWebviewOpenJsInterface(BaseActivity activity, WebView webView) {
            super(activity, webView);
        }

        @JavascriptInterface
        @Override
        public void open(String url) {
            // The url argument from the script is not used. This method opens the fixed
            // upgrade-help page, with its title, in WebViewActivity.
            Intent intent = new Intent();
            intent.setClass(MemberUpgradeActivity.this, WebViewActivity.class);
            intent.putExtra("url", "http://m2.member.example/v2/#/upgradeHelp");
            intent.putExtra("title", "会员升级说明");
            MemberUpgradeActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        @Override
        public void upgradeFirst() {
            // The three upgrade methods differ only in the level passed to startUpgrade: 2, 3 and
            // 4.
            UpgradeManager.getInstance().startUpgrade(MemberUpgradeActivity.this, 2);
        }

        @JavascriptInterface
        @Override
        public void upgradeSecond() {
            UpgradeManager.getInstance().startUpgrade(MemberUpgradeActivity.this, 3);
        }

        @JavascriptInterface
        @Override
        public void upgradeThird() {
            UpgradeManager.getInstance().startUpgrade(MemberUpgradeActivity.this, 4);
        }

        @JavascriptInterface
        @Override
        public void upgradeFourth() {
            // Starts no upgrade flow. It asks the presenter for a fresh user snapshot and records
            // level 5 in UpgradeManager.
            presenter.fetchUserSnapshot();
            UpgradeManager.getInstance().setUpgradeLevel(5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to UMShareAPI so the share flow can receive it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
