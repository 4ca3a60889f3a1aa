/*
 * Hosts the "#/calculation" web page in a WebView, with a member-purchase button below it.
 * initView does all the setup and runs from both onCreate and onNewIntent. It tags the user agent
 * with the client type, loads the page or shows a no-network view, installs a host-limited web
 * client and the "HFS" JavaScript bridge, and wires the button to the recharge route. onDestroy
 * detaches the web view's listeners and releases it.
 */
package com.allalix.user.member.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.user.R;
import com.allalix.utils.NetWorkStateUtils;

import kotlin.Unit;

public class MoneyCalculatorActivity extends BaseActivity{
    public static final String TAG = "MoneyCalculatorActivity";
    public static final boolean DEBUG = false;
    public AdvancedWebView webView;
    public WebViewClient webViewClient;
    public BrowserProgressBar progressBar;
    public View noNetworkView;

    /**
     * Runs again on every onNewIntent, so each step here must tolerate repeating; when online, the
     * page reloads each time.
     */
    private void initView() {
        YxTitleContainer titleContainer = findViewById(R.id.title);
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleContainer.setTitle("省钱计算器");
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);

        WebSettings webSettings = webView.getSettings();
        // A trailing HFS_XS or HFS_JZ is stripped first so a rerun does not stack markers:
        // "agentHFS_XS" becomes "agent" before the current marker is added.
        String ua = webSettings.getUserAgentString().replaceAll("HFS_(XS|JZ)$", "");
        if(HfsCommonPref.isStudentClient()){
            ua += "HFS_XS";
        }else {
            ua += "HFS_JZ";
        }
        webSettings.setUserAgentString(ua);

        // Connectivity is checked only here; when offline, the web view stays hidden and no URL is
        // loaded in this call.
        if(NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(Constants.webUrl("#/calculation"));
        }else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

        // Only the page's own host loads here, so that no other site reaches the "HFS" bridge.
        webViewClient = new YxWebViewClient(progressBar, Uri.parse(Constants.webUrl("#/")).getHost());
        webView.setWebViewClient(webViewClient);

        // The bridge's callback returns Unit.INSTANCE without using the params it receives.
        webView.addJavascriptInterface(new CommonJsInterface(MoneyCalculatorActivity.this, webView, params -> Unit.INSTANCE), "HFS");

        //底部文字
        TextView tvMember = findViewById(R.id.tv_member);
        tvMember.setText(HfsCommonPref.isStudentPrivate() ? "续费会员" : "现在只需360，立即成为会员");
        // Logs the Umeng event and the buy path before navigating to the recharge route through
        // ARouter.
        tvMember.setOnClickListener(v -> {
            UmengEvent.onEvent(MoneyCalculatorActivity.this, "value_hyzx_sqjsq_Bcwhy");
            BuyPathHelp.trackWithCurrent(MoneyCalculatorActivity.this, "wd_hyzx_kthy_click");
            ARouter.getInstance().build("/user/activity/RechargeActivity").navigation();
        });
    }



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as PrivilegeListActivity; initView depends on finding its ids
        // there.
        setContentView(R.layout.activity_privilege_list);

        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips teardown when no web view was bound. Listeners are detached before
        // webView.onDestroy, and the field is cleared afterward so the view is not torn down
        // twice.
        if(webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onDestroy();
            webView = null;
        }
    }
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new Intent before initView rebuilds the screen.
        setIntent(intent);
        initView();
    }
}
