package com.allalix.hfs.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.CommonJsInterface;

import kotlin.Unit;

/**
 * The main screen's VIP tab: the membership page (H5), with the same "HFS" bridge as the other web
 * pages so that buying a membership works from the tab.
 */
public class VipMainFragment extends BaseFragment {
    public WebView webView;
    public View noNetworkView;

    public static String memberUrl() {
        return Constants.mobileWebUrl(Constants.MobileHfsPath.MEMBER_PAGES);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview);
        noNetworkView = view.findViewById(R.id.rl_no_network_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUserAgentString(settings.getUserAgentString() + "HFS_JZversion=" + HfsApp.getInstance().getVersionName());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                noNetworkView.setVisibility(View.VISIBLE);
            }
        });
        if (getActivity() instanceof BaseActivity) {
            webView.addJavascriptInterface(new CommonJsInterface((BaseActivity) getActivity(), webView, it -> Unit.INSTANCE), "HFS");
        }
        noNetworkView.setOnClickListener(v -> reload());
        webView.loadUrl(memberUrl());
    }

    /** Loads the page again, e.g. after the school config (and with it the offer) changed. */
    public void reload() {
        if (webView != null) {
            noNetworkView.setVisibility(View.GONE);
            webView.reload();
        }
    }

    /** The tab was tapped: show the membership page itself, leaving any page opened from it. */
    public void selectVipTab() {
        if (webView != null && !memberUrl().equals(webView.getUrl())) {
            webView.clearHistory();
            webView.loadUrl(memberUrl());
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
