package com.allalix.hfs.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.NetWorkStateUtils;
import com.zhihu.matisse.Matisse;

import kotlin.Unit;

/**
 * Shows an H5 page of the app with the "HFS" JavaScript bridge.
 * Extras: "url" the page; "title" a fixed title (otherwise the page's own title is shown); "IS_HIDE_TITLE" no title
 * bar; "umeng_event" an event logged on opening; "backMode" true makes back leave the screen at once instead of
 * going back in the page's history.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_HIDE_TITLE = "IS_HIDE_TITLE";
    public static final String EXTRA_UMENG_EVENT = "umeng_event";
    public static final String EXTRA_BACK_MODE = "backMode";
    public static final String JS_INTERFACE_NAME = "HFS";

    public AdvancedWebView webView;
    public BrowserProgressBar progressBar;
    public View noNetworkView;
    public String url;
    public String customTitle;
    public boolean hideTitle;
    public boolean backMode = false;
    public CommonJsInterface jsInterface;

    /**
     * Reads the extras; subclasses may put their own into the intent before calling it.
     */
    public void parseIntent() {
        url = getIntent().getStringExtra(EXTRA_URL);
        customTitle = getIntent().getStringExtra(EXTRA_TITLE);
        hideTitle = getIntent().getBooleanExtra(EXTRA_HIDE_TITLE, false);
        backMode = getIntent().getBooleanExtra(EXTRA_BACK_MODE, false);
        String umengEvent = getIntent().getStringExtra(EXTRA_UMENG_EVENT);
        if (!TextUtils.isEmpty(umengEvent)) {
            UmengEvent.onEvent(this, umengEvent);
        }
    }

    public String getCustomTitle() {
        return customTitle;
    }

    /**
     * A fixed title; the page's own title no longer replaces it. Empty gives the page its title back.
     */
    public void setCustomTitle(String title) {
        customTitle = title;
        if (!TextUtils.isEmpty(title)) {
            showTitle(title);
        }
    }

    public void showTitle(String title) {
        if (titleBar != null && title != null) {
            titleBar.getTitle().setText(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.layout.activity_web_view, R.id.titleBar);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.noNetwork);
        parseIntent();
        if (titleBar != null) {
            titleBar.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
            titleBar.setOnLeftButtonClickListener(v -> onBackPressed());
        }
        showTitle(customTitle);
        initWebView();
        jsInterface = new NewWebviewOpenJsInterface(this, webView);
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        noNetworkView.setOnClickListener(v -> loadPage());
        loadPage();
    }

    public void initWebView() {
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The pages tell the two clients apart by this user agent tag.
        String userAgent = webSettings.getUserAgentString();
        if (HfsCommonPref.isStudentClient()) {
            webSettings.setUserAgentString(userAgent + "HFS_XSversion=" + HfsApp.getInstance().getVersionName());
        } else {
            webSettings.setUserAgentString(userAgent + "HFS_JZversion=" + HfsApp.getInstance().getVersionName());
        }
        webView.setWebViewClient(new YxWebViewClient(progressBar));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(customTitle)) {
                    showTitle(title);
                }
            }
        });
    }

    /**
     * Without a network the offline view is shown instead; tapping it tries again.
     */
    public void loadPage() {
        if (NetWorkStateUtils.isNetworkAvailable(HfsApp.getInstance())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (!backMode && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The pictures picked in the album that the page opened (openAlbum) go to the page as the bridge's other pictures
     * do, one getBase64Image call each.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommonJsInterface.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && jsInterface != null) {
            for (Uri picture : Matisse.obtainResult(data)) {
                jsInterface.downloadImage(picture.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.onDestroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * The bridge of this screen: the common H5 calls, and "hide the title bar" from the page.
     */
    public static class NewWebviewOpenJsInterface extends CommonJsInterface {

        public NewWebviewOpenJsInterface(WebViewActivity activity, WebView webView) {
            super(activity, webView, title -> {
                activity.runOnUiThread(() -> {
                    if (activity.titleBar != null) {
                        activity.titleBar.setVisibility(View.GONE);
                    }
                });
                return Unit.INSTANCE;
            });
        }

        @JavascriptInterface
        public void toast(String message) {
            mActivity.runOnUiThread(() -> Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show());
        }
    }
}
