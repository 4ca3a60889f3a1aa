/*
 * Shows the page at Constants.VIP_PRIVILEGE_PATH in a WebView, with a button below it that leads
 * to RechargeActivity. initView runs from onCreate and again from onNewIntent. It tags the user
 * agent, loads the page when connected, limits navigation to the page's own host, and exposes the
 * "HFS" JavaScript bridge. The button saves a member buy path, which onDestroy clears when it
 * releases the web view.
 */
package com.allalix.user.member.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.user.R;
import com.allalix.user.recharge.activity.RechargeActivity;
import com.allalix.utils.NetWorkStateUtils;

import kotlin.Unit;

public class PrivilegeListActivity extends BaseActivity {
    public static final String TAG = "PrivilegeListActivity";
    public static final boolean DEBUG = false;
    public AdvancedWebView webView;
    public WebViewClient webViewClient;
    public BrowserProgressBar progressBar;
    public View noNetworkView;

    /**
     * Every step here repeats on each onNewIntent; the web client is replaced and, when online,
     * the page reloads.
     */
    private void initView() {
        YxTitleContainer titleContainer = findViewById(R.id.title);
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleContainer.setTitle("会员学习专享一览");

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);

        WebSettings webSettings = webView.getSettings();
        // Removing any earlier marker keeps a second initView call from leaving two markers on the
        // agent string.
        String ua = webSettings.getUserAgentString().replaceAll("HFS_(XS|JZ)$", "");

        // HFS_XS is appended for isStudentClient and HFS_JZ otherwise, with no separator.
        if(HfsCommonPref.isStudentClient()){
            ua += "HFS_XS";
        }else {
            ua += "HFS_JZ";
        }
        webSettings.setUserAgentString(ua);

        // When offline, the web view is hidden, the no-network view is shown, and no URL is loaded
        // in this call.
        if(NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            // The negated boolean is appended as text: when showCourse() returns true the path
            // ends in "false", otherwise in "true".
            webView.loadUrl(Constants.webUrl(Constants.VIP_PRIVILEGE_PATH + !HfsApp.showCourse()));
        }else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

        // Only the page's own host loads here, so that no other site reaches the "HFS" bridge.
        webViewClient = new YxWebViewClient(progressBar, Uri.parse(Constants.webUrl("#/")).getHost());
        webView.setWebViewClient(webViewClient);

        // The bridge's callback returns Unit.INSTANCE without using its params.
        webView.addJavascriptInterface(new CommonJsInterface(PrivilegeListActivity.this, webView, params -> Unit.INSTANCE), "HFS");


        //底部文字
        TextView tvMember = findViewById(R.id.tv_member);
        tvMember.setText(HfsCommonPref.isStudentPrivate() ? "续费会员" : "现在只需360，立即成为会员");
        // Saves member path "hy110" and tracks the buy path before RechargeActivity opens, so both
        // are set by the time it starts.
        tvMember.setOnClickListener(v -> {
            UmengEvent.onEvent(PrivilegeListActivity.this, "value_hyzx_hytqdb_Bcwhy");
            BuyMemberPathHelp.savePath(PrivilegeListActivity.this, "hy110");
            BuyPathHelp.trackWithCurrent(PrivilegeListActivity.this, "wd_hyzx_kthy_click");
            startActivity(new Intent(PrivilegeListActivity.this, RechargeActivity.class));
        });
    }



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares this layout with MoneyCalculatorActivity; initView finds its views by these ids.
        setContentView(R.layout.activity_privilege_list);

        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only when a web view was bound. The saved member path is cleared inside
        // this check, so it stays set if webView is already null.
        if(webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onDestroy();
            webView = null;
            BuyMemberPathHelp.getInstance().clearPath();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent updates getIntent before the screen is rebuilt.
        setIntent(intent);
        initView();
    }
}
