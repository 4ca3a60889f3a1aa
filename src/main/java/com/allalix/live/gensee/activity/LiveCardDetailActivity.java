/*
 * Shows the course stored-value card page in a web view, with a share action in the title bar and
 * a button that goes to the wallet or to the recharge screen depending on whether the user already
 * holds a card. setupContent does all the wiring and runs from onCreate and again from
 * onNewIntent, so each new intent re-applies the title listeners, the user agent suffix, the page
 * load and the button state. The page loads only when the network is connected and the card URL
 * passes the shield check, or shielding is off; otherwise the error frame takes the web view's
 * place. onDestroy detaches the web view's clients and releases it.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.NetWorkStateUtils;

import kotlin.Unit;

public class LiveCardDetailActivity extends BaseActivity {
    private static final String TAG = LiveCardDetailActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    @BindView(R.id.title)
    YxTitleContainer mTitleContainer;
    @BindView(R.id.webview)
    AdvancedWebView mWebView;
    @BindView(R.id.browser_progressbar)
    BrowserProgressBar mBrowserProgressBar;
    @BindView(R.id.errorframe)
    View mErrorFrame;
    @BindView(R.id.become_member_btn)
    TextView mBecomeMemberBtn;
    private WebViewClient mWebViewClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_card_detail);
        ButterKnife.bind(this);
        setupContent();
    }

    private void setupContent() {
        mTitleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onRightClick() {
                // The share link is read from LivePref when a medium is picked, not when the
                // dialog opens.
                final YxShareUtils share = new YxShareUtils(LiveCardDetailActivity.this);
                share.showAllMediaDialog(media -> {
                    String shareUrl = LivePref.getLiveCardShareUrl();
                    share.shareWithMedia("名师课程，助你提升更简单，更有课程储值卡，让你报课无压力！",
                            "课程储值卡，轻松得！", R.drawable.share_app_icon, shareUrl, media);
                });
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        // The suffix appended here lets the page tell the client types apart: HFS_XS for the
        // student client, HFS_JZ otherwise.
        if (HfsApp.getInstance().isStudentClient()) {
            webSettings.setUserAgentString(ua + "HFS_XS");
        } else {
            webSettings.setUserAgentString(ua + "HFS_JZ");
        }
        if (NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            // The page loads when the card URL is on the shield allow list or shielding is off
            // altogether. With shielding on and the URL not allowed, the error frame shows, just
            // as in the offline branch.
            if (ShieldUtil.isAllowedUrl(LivePref.getLiveCardUrl()) || !ShieldUtil.isShielded()) {
                mWebView.setVisibility(View.VISIBLE);
                mErrorFrame.setVisibility(View.GONE);
                mWebView.loadUrl(LivePref.getLiveCardUrl());
            } else {
                mWebView.setVisibility(View.GONE);
                mErrorFrame.setVisibility(View.VISIBLE);
            }
        } else {
            mWebView.setVisibility(View.GONE);
            mErrorFrame.setVisibility(View.VISIBLE);
        }
        // Kept in a field so onDestroy can clear it; the client is given the progress bar to
        // report page loading.
        mWebViewClient = new YxWebViewClient(mBrowserProgressBar);
        mWebView.setWebViewClient(mWebViewClient);
        // Page scripts reach this bridge under the name "HFS". The callback passed in only returns
        // Unit.INSTANCE, so callbacks from the page cause nothing in this activity.
        mWebView.addJavascriptInterface(new CommonJsInterface(this, mWebView, params -> Unit.INSTANCE), "HFS");
        // The label is fixed at setup from hasLiveCard(), while the click handler checks
        // hasLiveCard() again at click time.
        mBecomeMemberBtn.setText(LivePref.hasLiveCard() ? "已有储值卡，查看详情" : "成为会员，获取储值卡");
        mBecomeMemberBtn.setOnClickListener(v -> {
            if (LivePref.hasLiveCard()) {
                ARouter.getInstance().build("/user/activity/WalletActivity")
                        .navigation();
            } else {
                // The tracking call runs only on the recharge path, before navigating with page
                // extra 0.
                BuyPathHelp.trackAndSetBase(this, "hy036");
                ARouter.getInstance().build("/user/activity/RechargeActivity")
                        .withInt("extra_page", 0)
                        .navigation();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clients and download listener are cleared before release, and the field is nulled so
        // this block cannot run against a released view.
        if (mWebView != null) {
            mWebViewClient = null;
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.setDownloadListener(null);
            mWebView.release();
            mWebView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent; setupContent then rebuilds the screen
        // from LivePref, not from intent extras.
        setIntent(intent);
        setupContent();
    }
}
