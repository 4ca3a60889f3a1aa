/*
 * Shows a shop web page in a WebView under a title bar. onViewCreated looks up the views. Then
 * onActivityCreated configures the WebView through initWebView, exposes a JavaScript bridge named
 * HFS, and loads either the re_url argument or a default page whose query is built from the cached
 * session and student data. While pages load, the page title fills the title bar, the back icon
 * shows only when the WebView has history, and load errors show a retry overlay. onDestroy
 * detaches the clients and releases the WebView.
 */
package com.allalix.hfs4p.homepage;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.Constants;
import com.allalix.hfs.DownloadTask;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxdnaui.YxTitleBar1b;

import java.io.Serializable;

import kotlin.Unit;

public class ShopFragment extends BaseFragment {

    public YxTitleBar1b titleBar;
    public AdvancedWebView webView;
    public BrowserProgressBar progressBar;
    public View noNetworkView;
    public WebViewClient webViewClient;
    /**
     * Taken from the re_url argument. It is empty when the argument is absent, which selects the
     * default page.
     */
    public String redirectUrl;
    public static final String URL_KEY = "url";
    public static final String TAG = "ShopFragment";


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so webView, titleBar and noNetworkView are already assigned
        // when initWebView uses them.
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            redirectUrl = getArguments().getString("re_url", "");
        }
        initWebView();
        if (getActivity() != null) {
            // The bridge needs a BaseActivity host, so it is added only while attached; pages
            // reach it as the HFS object.
            webView.addJavascriptInterface(new NewWebviewOpenJsInterface((BaseActivity) getActivity(), webView), "HFS");
        }
        if (!TextUtils.isEmpty(redirectUrl)) {
            webView.loadUrl(redirectUrl);
        } else {
            // The default page is webUrl("#/optimization?") followed by userId (the common session
            // id), a fixed projectId, and userTag, schoolId and grade from the student cache.
            webView.loadUrl(Constants.webUrl("#/optimization?") + "userId=" + HfsCommonPref.getCommonSessionId() +
                    "&projectId=5eb3a6400aa1fe8930673354" +
                    "&userTag=" + StudentInfoSPCache.getUserTag() + "&schoolId=" + StudentInfoSPCache.getSchoolId() +
                    "&grade=" + StudentInfoSPCache.getStudentGrade());
        }
        noNetworkView.setVisibility(View.GONE);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.allalix.hfs4p.R.layout.fragment_shop, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(com.allalix.hfs4p.R.id.webview);
        progressBar = view.findViewById(com.allalix.hfs.R.id.browser_progress_bar);
        noNetworkView = view.findViewById(com.allalix.hfs.R.id.rl_no_network_webview);
        titleBar = view.findViewById(com.allalix.hfs4p.R.id.titleBar);
        titleBar.getBottomView().setVisibility(View.GONE);
        // The title-bar back icon steps back through web history; the boolean result is not used
        // here.
        titleBar.getLeftIconView().setOnClickListener(v -> goBackIfPossible());
    }

    /**
     * Returns true when it took a back step, and false when there is no history or the WebView has
     * already been released.
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the clients and download listener that refer back to this fragment before release,
        // then nulls the field so later goBackIfPossible calls return false.
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.release();
            webView = null;
        }
    }


    private void initWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
        }

        // A download first asks for storage read and write permission. Only once that is granted
        // does DownloadTask start for the link, given its content disposition and MIME type.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            OnGrantedListener listener = () -> DownloadTask.create(getActivity(), url, contentDisposition, mimetype).execute(url);
            PermissionUtil.Companion.create(getActivity())
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .checkPermissions(PermissionFunctions.asFunction(listener));
        });

        // Cookies, third-party cookies and mixed content are enabled on the AdvancedWebView, and
        // JavaScript and DOM storage in the settings.
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);
        WebSettings settings = webView.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The version tag is appended with no separator. An agent ending in "Safari/537.36"
        // becomes "Safari/537.36HFS_JZversion=<versionName>" for a parent client, or takes
        // HFS_XSversion for a student client.
        String userAgentStr = settings.getUserAgentString();

        if (HfsCommonPref.isStudentClient()) {
            settings.setUserAgentString(userAgentStr + "HFS_XSversion=" + HfsApp.getInstance().getVersionName());
        } else {
            settings.setUserAgentString(userAgentStr + "HFS_JZversion=" + HfsApp.getInstance().getVersionName());
        }

        // Retry reloads the page and hides the overlay only when a network is available; otherwise
        // the overlay stays up.
        noNetworkView.setOnClickListener(v -> {
            if (NetWorkStateUtils.isNetworkAvailable(HfsApp.getInstance())) {
                webView.reload();
                noNetworkView.setVisibility(View.GONE);
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
            }

        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null or empty titles are shown as an empty string.
                titleBar.getTitleView().setText(TextUtils.isEmpty(title) ? "" : title);
            }
        });
        webViewClient = new YxWebViewClient(progressBar) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page the back icon follows WebView history, so it is hidden on the
                // first page.
                if (webView.canGoBack()) {
                    titleBar.getLeftIconView().setVisibility(View.VISIBLE);
                } else {
                    titleBar.getLeftIconView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any reported load error shows the no-network overlay, which the retry click
                // above clears.
                noNetworkView.setVisibility(View.VISIBLE);
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * JavaScript bridge exposed as HFS. The base class is given a callback that does nothing and
     * returns Unit.INSTANCE, as a Kotlin function type requires.
     */
    public static class NewWebviewOpenJsInterface extends CommonJsInterface implements Serializable {

        BaseActivity mContext;

        public NewWebviewOpenJsInterface(BaseActivity context, WebView webView) {
            super(context, webView, it -> Unit.INSTANCE);
            mContext = context;
        }

        @JavascriptInterface
        public void backPreviousPage() {
            if (mContext != null && !mContext.isFinishing()) {
                mContext.finish();
            }
        }
    }
}
