/*
 * Shows a web page in an AdvancedWebView, with a progress bar and a no-network view. onCreateView
 * inflates the layout and looks up those three views. onViewCreated configures cookies, settings,
 * a client-specific user-agent suffix, the optional jsInterface and the clients. loadPage then
 * takes the url from the arguments and either loads it or shows the no-network view. Page titles
 * from the chrome client go to titleListener, and onDestroy detaches the clients and releases the
 * web view.
 */
package com.allalix.hfs.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.utils.NetWorkStateUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WebFragment extends BaseFragment {

    /**
     * Arguments key that loadPage reads for the page url.
     */
    public final static String ARG_URL = "url";
    /**
     * Name under which jsInterface is exposed to page scripts.
     */
    public static final String JS_INTERFACE_NAME = "HFS";
    public AdvancedWebView webView;
    /**
     * Url to load; loadPage overwrites it only with a non-empty argument, so a value set
     * beforehand survives a missing argument.
     */
    public String url;
    public BrowserProgressBar progressBar;
    public View noNetworkView;
    /**
     * Optional; when set before onViewCreated or loadPage, it is registered on the web view under
     * JS_INTERFACE_NAME.
     */
    public CommonJsInterface jsInterface;
    public WebViewClient webViewClient;
    /**
     * Receives each page title from the chrome client; may stay null.
     */
    public Function1<String, Unit> titleListener;

    public void setTitleListener(Function1<String, Unit> listener) {
        this.titleListener = listener;
    }

    /**
     * Returns false here, so onCreateView skips initWebView unless an override returns true.
     */
    public boolean shouldInitWebView() {
        return false;
    }

    /**
     * Needs onCreateView to have run, because it uses webView and noNetworkView; the no-network
     * view's click handler calls it again as a retry.
     */
    public void loadPage() {
        if (getArguments() != null) {
            String url = getArguments().getString(ARG_URL);
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
        }
        if (jsInterface != null) {
            // An added interface shows up for pages loaded afterwards, so registering right before
            // loadUrl also covers an interface assigned after onViewCreated.
            webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        }

        // Checks connectivity through the application instance; when offline the web view is
        // hidden and nothing loads until the retry click.
        boolean isConnected = NetWorkStateUtils.isNetworkAvailable(HfsApp.getInstance());
        if (isConnected) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = rootView.findViewById(R.id.webview);
        if (shouldInitWebView()) {
            webView.initWebView();
        }
        progressBar = rootView.findViewById(R.id.browser_progress_bar);
        noNetworkView = rootView.findViewById(R.id.noNetwork);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when onCreateView never ran.
        if (webView != null) {
            // Clearing the clients stops progress and title callbacks from reaching this fragment
            // after it is destroyed; nulling webView makes the onResume guard skip it.
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.release();
            webView = null;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 启用 cookies
        webView.setCookiesEnabled(true);
        // 启用 third party cookies
        webView.setThirdPartyCookiesEnabled(true);

        // 启用 混合模式
        webView.setMixedContentAllowed(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // JavaScript must be on for page scripts to reach jsInterface; DOM storage enables
        // localStorage for the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // LOAD_DEFAULT uses cached resources while they are valid and the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 设置用户代理
        String sUserAgent = webSettings.getUserAgentString();
        // The suffix is appended with no separator and carries the app version name; only its key
        // differs between the student client and the other client.
        if (HfsCommonPref.isStudentClient()) {
            webSettings.setUserAgentString(sUserAgent + "HFS_XSversion=" + HfsApp.getInstance().getVersionName());
        } else {
            webSettings.setUserAgentString(sUserAgent + "HFS_JZversion=" + HfsApp.getInstance().getVersionName());
        }

        // Tapping the no-network view retries through loadPage, which checks connectivity again.
        noNetworkView.setOnClickListener(view1 -> loadPage());
        // Kept in a field so onDestroy can clear it; YxWebViewClient receives the progress bar.
        webViewClient = new YxWebViewClient(progressBar);
        if (jsInterface != null) {
            webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        }
        webView.setWebViewClient(webViewClient);
        // Only onReceivedTitle is overridden; it passes each title to titleListener when one is
        // set.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.invoke(title);
                }
            }
        });
    }

}
