/*
 * Shows a web page in a WebView whose URL, title and behaviour come from intent extras;
 * loadIntentArgs reads them and setupViews applies them, and both run again when a new intent
 * arrives. When the share area is requested, the URL gets an extra header=1 parameter and a like
 * and share bar is filled from a locally stored tips pack or, failing that, from the server. Page
 * scripts can reach a JavaScript object named by JS_INTERFACE_NAME to toggle sharing, the back key
 * walks the page history unless backMode is set, and onDestroy detaches the clients and destroys
 * the WebView.
 */
package com.allalix.hfs4p.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.base.BaseJsInterface;
import com.allalix.hfs4p.busness.impl.AcePackBusinessImpl;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.user.greendao.AcePackDb;
import com.allalix.hfs4p.utils.Logger;
import com.allalix.hfs4p.utils.ShareManager;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;

import java.io.Serializable;

/**
 * WebView展示页面类
 */
public class WebViewActivity extends BaseActivity {
    public static final String URL_KEY = "url";// 页面地址
    public static final String TITLE_KEY = "title";// 标题
    public static final String BACK_MODE_KEY = "backMode";// 返回模式
    /**
     * Page scripts reach NewWebviewOpenJsInterface under this global name once setupViews
     * registers it.
     */
    public static final String JS_INTERFACE_NAME = "HFS";
    public static final String SHOW_SHARE_AREA_KEY = "showShareArea"; // 是否显示分享按钮
    public static final String LIKE_TP_ID_KEY = "like_tpId"; // TP包ID，用于点赞
    static final String TAG = WebViewActivity.class.getSimpleName();
    public static final String PAGE_TYPE_KEY = "pageType";
    public static final int PAGE_TYPE_WITH_SHARE = 1; // 包含分享按钮的页面

    static final boolean DEBUG = App.DEBUG;

    String originalUrl; // 未加header参数的原始url
    String url;
    String cachedUrl;
    ShareManager shareHandler;
    BrowserProgressBar progressBar;
    AdvancedWebView webView;
    private View noNetworkView; //无网络界面
    /**
     * 如果包含标题设置的title, 那网页标题就不需要了
     */
    String title = "";
    /**
     * 返回到父activity的标志
     */
    boolean backMode = false;

    private boolean showShareArea = false;// 是否显示分享的布局
    private String likeTpId; // 可以被点赞的TPId
    private String likeCountText = "0";// 点赞数, 默认 0
    private int pageType; // 页面类型
    TitleView titleView;

    class NewWebviewOpenJsInterface extends BaseJsInterface implements
            Serializable {

        public NewWebviewOpenJsInterface(BaseActivity activity, WebView view) {
            super(activity, view);
        }

        @Override
        @JavascriptInterface
        public void showShare(boolean show) {
            if (DEBUG)
                Logger.debug(TAG, "open new window with url : ");
            // Methods marked JavascriptInterface run on a WebView background thread, not the UI
            // thread, so the change is posted to the UI thread through the title view.
            titleView.post(new ShowShareRunnable(this, show));

        }

    }

    private WebViewClient webViewClient = new WebViewActivityClient(this);

    private WebChromeClient webChromeClient = new WebViewActivityChromeClient(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        loadIntentArgs();

        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, since loadIntentArgs reads getIntent() and would otherwise
        // see the intent that started the activity.
        setIntent(intent);
        if (DEBUG)
            Logger.debug(TAG, "onNewIntent=" + intent);

        loadIntentArgs();

        // setupViews loads the new URL into the same WebView and registers the JavaScript object
        // again.
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The clients and download listener are detached before the WebView is destroyed so late
        // callbacks no longer point at this activity; the null check skips the teardown when
        // setupViews never ran.
        if (this.webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onDestroy();
            this.webView = null;
        }

        if (this.shareHandler != null) {
            shareHandler.release();
            this.shareHandler = null;
        }
    }

    private void loadIntentArgs() {
        Intent it = getIntent();
        if (it != null) {
            this.url = it.getStringExtra(URL_KEY);
            this.title = it.getStringExtra(TITLE_KEY);
            // A missing or empty title is normalised to "", which setupViews takes as the cue to
            // attach the chrome client instead of setting a title.
            if (TextUtils.isEmpty(this.title)) {
                this.title = "";
            }
            this.backMode = it.getBooleanExtra(BACK_MODE_KEY, false);
            this.pageType = it.getIntExtra(PAGE_TYPE_KEY, 0);
            this.showShareArea = it.getBooleanExtra(SHOW_SHARE_AREA_KEY, false);
            if (showShareArea) {
                // A share page with no title gets a fixed default title, so setupViews sets that
                // title and does not attach the chrome client.
                if (TextUtils.isEmpty(this.title)) {
                    this.title = "家长锦囊详情";
                }
                originalUrl = url;
                // The parameter is joined with '&', so a URL sent with SHOW_SHARE_AREA_KEY is
                // expected to carry a query string already; originalUrl keeps the form without it.
                url += "&header=1";
                likeTpId = it.getStringExtra(LIKE_TP_ID_KEY);

                // In onCreate this runs before setupViews, so on a local hit the share bar is
                // bound before the page loads; setupViews then sets the share area's visibility
                // again from showShareArea and the network state.
                loadAcePack(likeTpId); // 读取TP包数据
                // 友盟统计点击家长锦囊详情
                com.umeng.analytics.c.b(this, "click_content_detail");
            }
        }
    }

    private void loadAcePack(final String tpId) {
        // An empty or missing tpId leaves the bar unbound; a stored pack is bound at once, and
        // only a miss goes to the network.
        if (!TextUtils.isEmpty(tpId)) {
            AcePackDb acePackDb = AcePackBusinessImpl.getInstance().getAcePack(tpId);
            if (acePackDb != null) { // 如果本地有值
                bindShareBar(acePackDb);
            } else { // 本地没值，需要从网上获取
                fetchAcePack(tpId);
            }
        }
    }

    private void bindLikeState(TextView likeText, AcePackDb acePackDb) {
        // The like count is shown as text; isLiked equal to 1 gives the pressed icon and colour,
        // any other value the normal ones.
        likeText.setText(acePackDb.getLike() + "");
        int isLike = acePackDb.getIsLiked();
        if (isLike == 1) {
            likeText.setPressed(true);
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_pressed, 0, 0, 0);
            likeText.setTextColor(getResources().getColor(R.color.r12));
        } else {
            likeText.setPressed(false); // 如果没有点赞则设置为灰色状态
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liked_normal, 0, 0, 0);
            likeText.setTextColor(getResources().getColor(R.color.r09));
        }
    }

    private void bindShareBar(AcePackDb acePackDb) {
        // The bar is made visible only with network, but its buttons are bound either way.
        if (Utils.isNetworkAvailable(this)) {
            findViewById(R.id.share_area).setVisibility(View.VISIBLE);
        }
        final TextView likeText = (TextView) findViewById(R.id.like);
        bindLikeState(likeText, acePackDb);

        findViewById(R.id.like_container).setOnClickListener(new LikeClickListener(this, acePackDb, likeText));

        // Shareable
        findViewById(R.id.wechat).setOnClickListener(new WechatShareClickListener(this));
        findViewById(R.id.friends).setOnClickListener(new FriendsShareClickListener(this));
        findViewById(R.id.more).setOnClickListener(new MoreShareClickListener(this));
    }

    private void fetchAcePack(final String tpId) {
        HttpRequest request = new HttpRequest(App.getInstance());
        // The request path is PARENT_TIPS_PATH followed by the id; likeAcePack and unlikeAcePack
        // add "/like" or "/unlike" to the same path and go through submit instead of fetch.
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU_ACE_PACK, YXServerAPI.PARENT_TIPS_PATH + tpId));
        request.setResultType(new AcePackResultType(this).getType());

        HttpRequests.fetch(App.getContext(), request, "", new AcePackCallback(this));
    }

    private void likeAcePack(final String tpId, final TextView likeText) {
        HttpRequest request = new HttpRequest(App.getInstance());
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU_ACE_PACK, YXServerAPI.PARENT_TIPS_PATH + tpId + "/like"));
        request.setResultType(new LikeResultType(this).getType());

        HttpRequests.submit(App.getContext(), request, "", new LikeCallback(this, tpId, likeText));
    }

    private void unlikeAcePack(final String tpId, final TextView likeText) {
        HttpRequest request = new HttpRequest(App.getInstance());
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU_ACE_PACK, YXServerAPI.PARENT_TIPS_PATH + tpId + "/unlike"));
        request.setResultType(new UnlikeResultType(this).getType());

        HttpRequests.submit(App.getContext(), request, "", new UnlikeCallback(this, tpId, likeText));
    }

    private void setupViews() {
        titleView = (TitleView) this.findViewById(R.id.title);
        titleView.setButton(
                R.drawable.nav_button_back2_selector, new WebBackClickListener(this));
        // The share button is added only for PAGE_TYPE_WITH_SHARE; any other page type, including
        // the default 0, has just the back button.
        if (this.pageType == PAGE_TYPE_WITH_SHARE) {
            titleView.setButton(R.drawable.nav_button_share_selector, new ShareClickListener(this));
        }
        titleView.refresh();
        titleView.setStyle(1);

        webView = (AdvancedWebView) this.findViewById(R.id.webview);
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);

        progressBar = (BrowserProgressBar) this
                .findViewById(R.id.browser_progress_bar);
        noNetworkView = this.findViewById(R.id.rl_no_network_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // JavaScript must be on for the page to call the object registered under
        // JS_INTERFACE_NAME.
        webSettings.setJavaScriptEnabled(true);// support js
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        new com.umeng.analytics.d(this, webView);

        // Without network the URL is not loaded and the title becomes the no-network text, so the
        // check below sets that title and skips the chrome client.
        if (Utils.isNetworkAvailable(App.getContext())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            // 无网络时标题显示"没有网络"
            this.title = "没有网络";
            titleView.setTitle(title);
        }
        webView.addJavascriptInterface(new NewWebviewOpenJsInterface(
                this, webView), JS_INTERFACE_NAME);

        webView.setWebViewClient(webViewClient);

        // The chrome client is attached only when the title is empty; otherwise the title view
        // shows the fixed title.
        if (TextUtils.isEmpty(this.title)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            titleView.setTitle(title);
        }
        // The share area needs both the share extra and a network connection at this moment;
        // otherwise it is hidden, including after a new intent without the extra.
        if (showShareArea && Utils.isNetworkAvailable(this)) {
            findViewById(R.id.share_area).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.share_area).setVisibility(View.GONE);
        }
    }

    // 返回键优先让WebView后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With backMode set the activity finishes even if the page has history; otherwise back
        // moves through the page history and returns true to consume the key, and only with no
        // history left does the activity finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null) {
            if (backMode) {
                WebViewActivity.this.finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    this.finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The result is forwarded along shareHandler's chain for this request code; a null
            // anywhere in it, shareHandler included, is caught and only printed.
            com.umeng.socialize.sso.y sso = shareHandler
                    .getController().c().a(requestCode);
            if (sso != null) {
                sso.a(requestCode, resultCode, data);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

}
