/*
 * Shows the member-upgrade web page in an AdvancedWebView, using the URL from the "url" intent
 * extra. onCreate creates the MinePresenter, sets the layout and reads the URL, then calls
 * initWebView. initWebView sets up the title bar back and share buttons, the web settings and a
 * user-agent suffix for the client type. It then either loads the page or shows the no-network
 * view, and installs the "HFS" JavaScript bridge. Upgrade steps one to three call
 * MemberUpgrade.backToMain with steps 2 to 4. Step four reloads user info through the presenter,
 * and showMineInfo later saves that info.
 */
package com.allalix.user.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.YxTitleBar;
import com.allalix.user.R;
import com.allalix.user.mine.entity.MemberUpgrade;
import com.allalix.user.mine.presenter.MinePresenter;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import java.io.Serializable;

import kotlin.Unit;

@Deprecated
public class MemberUpgradeActivity extends BaseActivity implements UserCenterContract.MineView {


    public static final boolean DEBUG = false;
    public static final String TAG = MemberUpgradeActivity.class.getSimpleName();
    public String url;
    public AdvancedWebView webView;
    public BrowserProgressBar progressBar;
    public View noNetworkView;
    public MinePresenter presenter;
    public static final String KEY_URL = "url";
    public static final String JS_BRIDGE_NAME = "HFS";
    public WebViewClient webViewClient;
    public String currentStatus;
    public String lastStatus = "0";
    public YxShareUtils shareUtils;


    /**
     * Reads the extra under KEY_URL, so launchers must use the same "url" key.
     */
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(KEY_URL);
        }

    }

    private void initWebView() {

        YxTitleBar yxTitleBar = findViewById(R.id.title);
        yxTitleBar.setLeftButtonIcon(R.drawable.nav_button_back2_selector, v -> MemberUpgradeActivity.this.finish());
        // The share helper is created on the first tap and reused after that.
        yxTitleBar.setRightButtonIcon(R.drawable.nav_button_share_selector, v -> {
            if (shareUtils == null) {
                shareUtils = new YxShareUtils(this);
            }
            // Whatever media the dialog reports, the same fixed text, title, logo and
            // shareUpgrade.html page go to shareWithDefaultMedia.
            shareUtils.showAllMediaDialog((share_media -> {
                shareUtils.shareWithDefaultMedia("提供更好的服务让学生有效提升，里面还有活动福利哦~"
                        , "好分数会员全面升级!"
                        , R.drawable.share_logo
                        , Constants.webUrl("shareUpgrade.html"));
            }));

        });
        yxTitleBar.setTitle("会员升级");

        webView = (AdvancedWebView) findViewById(R.id.webview);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);
        progressBar = findViewById(R.id.browser_progress_bar);
        noNetworkView = findViewById(R.id.rl_no_network_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptEnabled(
                true); // enable javascript, default is false
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        // The suffix is appended with no separator. Pages see "HFS_XS" at the end of the agent for
        // the student client and "HFS_JZ" for any other client.
        String originUserAgent = webSettings.getUserAgentString();
        if (HfsCommonPref.isStudentClient()) {
            webSettings.setUserAgentString(originUserAgent + "HFS_XS");
        } else {
            webSettings.setUserAgentString(originUserAgent + "HFS_JZ");
        }


        // The page loads only when the device is online and either the URL is allowed or the H5
        // shield is off; offline and shielded cases show the same no-network view.
        if (NetWorkStateUtils.isConnected(getApplication())) {
            if (ShieldUtil.isAllowedUrl(url) || !ShieldUtil.isH5Shield()) {
                webView.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.GONE);
                webView.loadUrl(
                        url);
            } else {
                webView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

        webView.addJavascriptInterface(new NewWebviewOpenJsInterface(this, webView), JS_BRIDGE_NAME);

        // The client is given the progress bar so it can drive it while pages load.
        webViewClient = new YxWebViewClient(progressBar);
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Receives the result of the presenter.loadMineInfo call made by the bridge's upgradeFourth,
     * and stores the snapshot in preferences.
     */
    @Override
    public void showMineInfo(UserSnapshot userSnapshot) {
        //个人信息数据
        HfsCommonPref.saveUserSnapshot(userSnapshot);
    }

    /**
     * A static nested class, so it reaches the activity only through mContext, which the
     * constructor sets.
     */
    public static class NewWebviewOpenJsInterface extends CommonJsInterface implements Serializable {


        MemberUpgradeActivity mContext;

        @Override
        @JavascriptInterface
        public void upgradeFirst() {
            // Upgrade step one returns to main with step value 2; steps two and three below pass 3
            // and 4.
            MemberUpgrade.getInstance().backToMain(mContext, 2);
        }

        @Override
        @JavascriptInterface
        public void upgradeSecond() {
            MemberUpgrade.getInstance().backToMain(mContext, 3);
        }

        @Override
        @JavascriptInterface
        public void upgradeThird() {
            MemberUpgrade.getInstance().backToMain(mContext, 4);
        }

        @Override
        @JavascriptInterface
        public void upgradeFourth() {
            // The fourth step does not return to main; it refreshes user info and records step 5
            // as the current step.
            mContext.presenter.loadMineInfo();
            MemberUpgrade.getInstance().setCurrentStep(5);
        }

        @Override
        @JavascriptInterface
        public void open(String url) {
            Intent mIntent = new Intent();
            mIntent.setClass(mContext, WebViewActivity.class);
            mIntent.putExtra("url", Constants.webUrl("#/upgradeHelp"));
            mIntent.putExtra("title", "会员升级说明");
            mContext.startActivity(mIntent);
        }



        public NewWebviewOpenJsInterface(BaseActivity context, WebView webView) {
            // The parent receives a callback that returns Unit.INSTANCE and does nothing else.
            super(context, webView, s -> Unit.INSTANCE);
            // The cast requires the context to be a MemberUpgradeActivity even though the
            // parameter is typed BaseActivity; any other activity throws ClassCastException.
            mContext = (MemberUpgradeActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before initWebView installs the bridge, because upgradeFourth
        // calls mContext.presenter.
        presenter = new MinePresenter(this);

        setContentView(R.layout.activity_webview);
        loadUrlFromIntent();
        initWebView();

    }


}
