/*
 * Fragment that shows the "mine" web page in an AdvancedWebView, with an offline placeholder shown
 * in its place when there is no network. onViewCreated binds the views. reloadPage, which the
 * placeholder also calls when tapped, runs loadMinePage to configure the WebView and load the
 * page. The page is driven from native code through JavaScript calls on tab clicks and on resume.
 * A JavaScript bridge registered as "HFS" lets the page open ads and the QR scanner in the hosting
 * activity.
 */
package com.allalix.hfs;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.scan.CaptureActivity;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxrequest.config.entity.AdData;

import java.lang.ref.WeakReference;

import kotlin.Unit;

/**
 * 我的Fragment页面（新）
 */
public class BaseNewMineFragment extends BaseFragment {

    /**
     * This is the request code for the scanner activity. Its result is delivered to the hosting
     * activity, not to this fragment.
     */
    public static final int REQUEST_CODE_SCAN = 1;
    public static final String URL_KEY = "url";
    public String mineUrl;

    /***************   UI   *********************/
    public AdvancedWebView webView;
    public BrowserProgressBar progressBar;
    public View noNetworkView;

    public WebViewClient webViewClient;

    public String pendingUrl = "";

    /**
     * This needs the views bound in onViewCreated. It can run repeatedly through reloadPage, and
     * each run rebuilds the clients and reapplies the settings.
     */
    private void loadMinePage() {
        mineUrl = Constants.mobileWebUrl("pages/mine/index");

        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);

        WebSettings webSettings = webView.getSettings();
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        //开启 JavaScript 支持
        webSettings.setJavaScriptEnabled(true);
        // 设置字符编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The user-agent marker differs between the student and parent clients. The contains
        // checks stop repeated loads from appending the version more than once.
        String ua = webSettings.getUserAgentString();
        if (HfsCommonPref.isStudentClient()) {
            if (!ua.contains("HFS_XSversion=")) webSettings.setUserAgentString(ua + "HFS_XSversion=" + HfsApp.getInstance().getVersionName());
        } else {
            if (!ua.contains("HFS_JZversion=")) webSettings.setUserAgentString(ua + "HFS_JZversion=" + HfsApp.getInstance().getVersionName());
        }
        noNetworkView.setOnClickListener(v -> reloadPage());
        // A new client is created on every load and is tied to the progress bar for page progress.
        webViewClient = new YxWebViewClient(progressBar);
        // Whatever jsInterface holds at this moment is exposed to page scripts under the name HFS.
        webView.addJavascriptInterface(jsInterface, "HFS");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        // When offline, the page is not requested at all and only the placeholder is shown.
        // Tapping the placeholder runs this method again.
        if (NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(mineUrl);
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshPage() {
        //子类重写此方法
    }

    public void notifyTabClick() {
        // A null activity means the fragment is detached, so no script is run.
        if (getActivity() == null) {
            return;
        }
        if (webView != null) {
            webView.evaluateJavascript("javascript:tabbarClick('mine')", null);
        }
    }

    public void reloadPage() {
        loadMinePage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clients and the download listener are detached before the WebView is destroyed.
        // webView is set to null so that later calls to onResume or notifyTabClick skip it.
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onDestroy();
            webView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // The current avatar is pushed to the page on every resume, so changes made elsewhere
            // show up when the user returns.
            webView.evaluateJavascript("javascript:setAvatar('" + HfsCommonPref.getUserAvatar() + "')", null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (AdvancedWebView) view.findViewById(R.id.webview);
        progressBar = (BrowserProgressBar) view.findViewById(R.id.browser_progress_bar);
        noNetworkView = view.findViewById(R.id.noNetwork);
    }

    public InnerJsInterface jsInterface;

    /**
     * Bridge methods called from page JavaScript. The activity is held weakly so that the bridge
     * does not keep a finished activity alive. Such calls arrive off the main thread, which is why
     * scanQrCode switches to the UI thread.
     */
    public static class InnerJsInterface extends CommonJsInterface {
        private WeakReference<BaseActivity> reference;

        public InnerJsInterface(BaseActivity activity, WebView webView) {
            // The callback passed to the base class does nothing.
            super(activity, webView, it -> Unit.INSTANCE);
            reference = new WeakReference<>(activity);
        }

        @Override
        @JavascriptInterface
        public void adJump(String params) {
            Activity activity = reference.get();
            // Malformed parameters, a collected activity, or a finishing activity all result in
            // nothing happening. Otherwise the ad intent, if one is built, starts with request
            // code 1000.
            AdData adData = (AdData) JsonUtils.fromJson(params, AdData.class);
            if (adData != null && activity != null && !activity.isFinishing()) {
                Intent intent = HfsApp.getInstance().getIntentHelp().withAd(activity, adData).buildAdIntent(activity, adData);
                if (intent != null) {
                    activity.startActivityForResult(intent, 1000);
                }
            }
        }

        /**
         * 扫码
         */
        @JavascriptInterface
        public void scanQrCode(String str) {
            Activity activity = reference.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // From Android M on, the camera permission goes through PermissionUtil and
                        // the scanner is started from its callback. Older versions start the
                        // scanner directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            new PermissionUtil(activity).setPermissions("android.permission.CAMERA").checkPermissions(() -> {
                                activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE_SCAN);
                                return Unit.INSTANCE;
                            });
                        } else {
                            activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE_SCAN);
                        }
                    }
                });
            }
        }
    }


}
