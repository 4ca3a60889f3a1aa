/*
 * Shows one feed article in a WebView, with like and favorite toggles in a bottom bar and a share
 * button in the title bar. onCreate binds views, then initFromIntent reads the URL, feed id, page
 * type and optional video time, then initViews configures the WebView, cookies and the "HFS"
 * JavaScript bridge and loads the page. The bridge (NewWebviewOpenJsInterface) lets the page push
 * like/favorite state and counts, share parameters and statistics, and open child articles. The
 * presenter toggles likes and favorites and reports back through onLikeResult and onUnlikeResult.
 * AdvancedChromeClient shows fullscreen video, long-pressing an image offers save or share, and
 * onResume/onPause record how long the page stayed visible.
 */
package com.allalix.hfs.score;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.umeng.socialize.UMShareAPI;
import com.allalix.hfs.DownloadTask;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.column.ColumnHomepageActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.score.enums.FeedPageType;
import com.allalix.hfs.score.likebutton.LikeImageView;
import com.allalix.hfs.score.presenter.FeedDetailContract;
import com.allalix.hfs.score.presenter.FeedDetailPresenter;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.networkmodule.request.DownloadUtils;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.okhttp.cookie.PersistentCookieStore;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.FileUtil;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.feed.entity.FeedContent;
import com.allalix.yxrequest.feed.enums.FeedCustomType;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Cookie;

public class FeedDetailActivity extends BaseActivity implements FeedDetailContract.View,
    View.OnLongClickListener {

    public static final String TAG = "FeedDetailActivity";
    /**
     * Intent extra keys read by initFromIntent and written by the bridge's open(); EXTRA_TYPE
     * carries a FeedPageType code, not the enum itself.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FEED_ID = "feed_id";
    public static final String EXTRA_TYPE = "type";

    /**
     * A non-empty video time picks the floating title layout instead of the top one and is
     * appended to the URL as "&time=".
     */
    public static final String EXTRA_FEED_VIDEO_TIME = "feedVideoTime";

    /**
     * Page URL to load; initFromIntent may have added a "&time=" parameter to it.
     */
    public String url;
    public String feedId;
    /**
     * Drives the child-page type that the bridge computes and is the first argument of every
     * statistics call; missing extras leave it at PAGE_HOME.
     */
    public FeedPageType pageType = FeedPageType.PAGE_HOME;

    public static final String EXTRA_FEED_COLUMN_ID = "feed_column_id";
    /**
     * initFromIntent overwrites this with getStringExtra, which can be null, so every check on it
     * goes through TextUtils.isEmpty.
     */
    public String videoTime = "";
    /**
     * Set from onReceivedTitle; used as the share title unless the page supplied its own share
     * parameters.
     */
    public String pageTitle = "";
    /**
     * Filled from the String argument of onPageFinished, which WebViewClient passes as the
     * finished URL; used as the fallback share description.
     */
    public String loadedPageTitle = "";
    public FeedDetailPresenter presenter;
    public AdvancedWebView webView;
    public TextView saveImageTextView;
    public YxTitleBar1a titleBar34;
    public BrowserProgressBar progressBar;
    /**
     * Mirrors of the toggle states, kept in sync by updateLikeView and updateFavoriteView; the
     * click handlers request the opposite of these.
     */
    public boolean isLiked;
    public boolean isFavorited;
    public LikeImageView likeImage, favoriteImage;
    public TextView likeCountText, favoriteCountText;
    public RelativeLayout likeLayout, favoriteLayout;
    /**
     * Counts last shown in the bottom bar; the result callbacks start from them to compute the
     * next count.
     */
    public int likeCount, favoriteCount;
    public LinearLayout bottomLayout;
    public FrameLayout rootLayout;
    public View shareView, bottomLineView;
    /**
     * End colors for the title text fade: normal at the top of the page, transparent once the
     * scroll threshold is reached.
     */
    public int normalBarColor, transparentBarColor;
    public WebViewClient webViewClient;
    /**
     * Domain under which syncCookies writes every stored cookie into the WebView cookie manager.
     */
    public String cookieDomain = ".portal.example";
    public YxShareUtils shareUtils;
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Running sum of vertical scroll deltas; scrollFraction is this divided by scrollThreshold and
     * is not clamped.
     */
    public float scrollOffset;
    public float scrollThreshold;
    public float scrollFraction = 0;
    /**
     * Timestamp taken in onResume; onPause subtracts it to get the visible duration.
     */
    public long resumeTimeMillis;
    public YxBottomDialog saveImageDialog;
    /**
     * Share data from the page, in the order title, URL, image, description; the share button uses
     * it only when it has at least four entries.
     */
    public String[] shareParams = new String[]{};
    /**
     * Handed to the JavaScript bridge so that sharePage calls from the page replace shareParams.
     */
    public Function1<String[], Unit> shareParamsCallback = strings -> {
        shareParams = strings;
        return Unit.INSTANCE;
    };

    /**
     * Clamps the fraction, because the scroll fraction can fall below 0 or grow past 1. For
     * example, 0.5 between white and black gives a mid grey, while 1.7 gives plain black.
     */
    private int interpolateColor(int startColor, int endColor, float fraction) {
        if (fraction <= 0) {
            return startColor;
        } else if (fraction >= 1) {
            return endColor;
        } else {
            return (Integer) argbEvaluator.evaluate(fraction, startColor, endColor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so that share flows started from this screen can
        // finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        // Must run before initViews, which uses webView and progressBar right away.
        bindViews(this, getWindow().getDecorView());
        // Must run before initViews, which reads url and videoTime to pick the layout and the page
        // to load.
        initFromIntent();
        initViews();
    }

    @Override
    public void onDestroy() {
        // Detaches the clients and the download listener, all of which refer back to this
        // activity, before releasing the WebView and dropping the reference.
        super.onDestroy();
        if (saveImageDialog != null && saveImageDialog.isShowing()) {
            saveImageDialog.dismiss();
        }
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.release();
            webView = null;
        }
        if (shareUtils != null) {
            shareUtils = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While fullscreen video is showing, every key is consumed; only Back acts, and it leaves
        // fullscreen.
        if (isCustomViewShowing) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitFullscreen();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                // Back walks the WebView history first. At the first page it finishes the activity
                // and then still falls through to super.onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public static final FrameLayout.LayoutParams MATCH_PARENT_LAYOUT_PARAMS = new
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Routes page titles to the title bar and routes HTML5 fullscreen video requests to
     * enterFullscreen and exitFullscreen.
     */
    private class AdvancedChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
            // The title is written only for the top layout (no video time). It starts INVISIBLE,
            // and the scroll callback makes it visible once the page scrolls down.
            if (TextUtils.isEmpty(videoTime)) {
                titleBar34.getTitleView().setText(title);
                titleBar34.getTitleView().setVisibility(View.INVISIBLE);
                titleBar34.getTitleView().setTextColor(ContextCompat.getColor(FeedDetailActivity.this,
                    R.color.color_c01));
           }
        }

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(FeedDetailActivity.this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            enterFullscreen(view, callback);
        }

        @Override
        public void onHideCustomView() {
            exitFullscreen();
        }

    }
    /**
     * Fullscreen state shared by enterFullscreen and exitFullscreen; customView being non-null is
     * what marks fullscreen as active.
     */
    public FrameLayout fullscreenHolder;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public boolean isCustomViewShowing = false;

    /**
     * Does nothing when no custom view is showing. Otherwise it restores portrait, removes the
     * holder from the decor view, tells the WebView through the callback that the view is gone,
     * and shows the WebView again.
     */
    private void exitFullscreen() {
        if (customView == null) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Passing true clears FLAG_FULLSCREEN (see setFullscreenFlag), bringing the status bar
        // back.
        setFullscreenFlag(true);
        // 把全屏容器从decor view中移除
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenHolder);
        fullscreenHolder = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
        isCustomViewShowing = false;
    }

    /**
     * A second request while one view is already showing is refused by telling its callback
     * straight away that it was hidden. Otherwise the video view is wrapped in a black holder on
     * top of the decor view, rotation follows the sensor, and the window goes fullscreen.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
       if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // 把view添加到decor view
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(this);
        fullscreenHolder.addView(view, MATCH_PARENT_LAYOUT_PARAMS);
        decorView.addView(fullscreenHolder, MATCH_PARENT_LAYOUT_PARAMS);
        customView = view;
        // Passing false sets FLAG_FULLSCREEN.
        setFullscreenFlag(false);
        customViewCallback = callback;
        isCustomViewShowing = true;
    }

    /**
     * Black container for fullscreen video that swallows every touch it gets, so touches are not
     * handed on to the views below it.
     */
    public static class FullscreenHolder extends FrameLayout {
        // 拦截触摸事件，不传递到下层
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }
    }

    public static class NewWebviewOpenJsInterface extends CommonJsInterface implements Serializable {
        FeedDetailActivity mContext;
        private Function1<String[], Unit> function1;

        public NewWebviewOpenJsInterface(BaseActivity context, WebView webView, Function1<String[], Unit> shareParamsCallback) {
            // The superclass gets a callback that does nothing; share parameters go to function1
            // instead.
            super(context, webView, s -> Unit.INSTANCE);
            mContext = (FeedDetailActivity) context;
            this.function1 = shareParamsCallback;
        }

        /**
         * Overridden with an empty body, so page calls to this method have no effect on this
         * screen.
         */
        @Override
        public void commitPointsTask(String data) {
        }

        @JavascriptInterface
        @Override
        public void open(String url) {
            // A URL without an "id" query value is ignored, so no new screen opens.
            String feedId = getParamByUrl(url, "id");
            if (TextUtils.isEmpty(feedId)) {
                return;
            }
            FeedContent feedContent = new FeedContent();
            feedContent.setFeedId(feedId);
            // Maps the current list or detail type to its detail type. PAGE_FAVORITE and
            // PAGE_FAVORITE_DETAIL both give PAGE_FAVORITE_DETAIL, and any type not listed falls
            // through to PAGE_H5_DETAIL.
            FeedPageType type = mContext.pageType == FeedPageType.PAGE_HOME
                || mContext.pageType == FeedPageType.PAGE_HOME_DETAIL
                ? FeedPageType.PAGE_HOME_DETAIL : mContext.pageType ==
                FeedPageType.PAGE_FAVORITE
                || mContext.pageType == FeedPageType.PAGE_FAVORITE_DETAIL
                ? FeedPageType.PAGE_FAVORITE_DETAIL : mContext.pageType ==
                FeedPageType.PAGE_PRAISE
                || mContext.pageType == FeedPageType.PAGE_PRAISE_DETAIL
                ? FeedPageType.PAGE_PRAISE_DETAIL : mContext.pageType ==
                FeedPageType.PAGE_SHARE
                || mContext.pageType == FeedPageType.PAGE_SHARE_DETAIL
                ? FeedPageType.PAGE_SHARE_DETAIL : mContext.pageType ==
                FeedPageType.PAGE_HISTORY
                || mContext.pageType == FeedPageType.PAGE_HISTORY_DETAIL
                ? FeedPageType.PAGE_HISTORY_DETAIL : mContext.pageType
                == FeedPageType.PAGE_WDDY
                || mContext.pageType == FeedPageType.PAGE_WDDY_DETAIL
                ? FeedPageType.PAGE_WDDY_DETAIL : mContext.pageType
                == FeedPageType.PAGE_TJ
                || mContext.pageType == FeedPageType.PAGE_TJ_DETAIL ?
                FeedPageType.PAGE_TJ_DETAIL : mContext.pageType
                == FeedPageType.PAGE_RB
                || mContext.pageType == FeedPageType.PAGE_RB_DETAIL ?
                FeedPageType.PAGE_RB_DETAIL : mContext.pageType
                == FeedPageType.PAGE_LMZY
                || mContext.pageType == FeedPageType.PAGE_LMZY_DETAIL ?
                FeedPageType.PAGE_LMZY_DETAIL : FeedPageType.PAGE_H5_DETAIL;
            // Records a view for the child article before it opens, with the id pulled from the
            // URL.
            FeedStatistics.getInstance().recordFeedView(type,
                feedContent, FeedCustomType.FEED_CONTENT);
            UmengEvent.onEvent(HfsApp.getInstance(), "feed_zt_syl");
            // Opens another instance of this activity for the child article, passing the URL, the
            // id and the type code that initFromIntent expects.
            Intent intent = new Intent(mContext, FeedDetailActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_FEED_ID, feedId);
            intent.putExtra(EXTRA_TYPE, type.getCode());
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        @Override
        public void sharePage(String[] params) {
             // Stores the page's share parameters through the activity callback; the share button
             // reads them later.
             if (function1 != null) {
                function1.invoke(params);
             }
        }

        @JavascriptInterface
        @Override
        public void feedDetailStat(String feedId) {
            // Uses the same type mapping as open(), but records a click instead of a view.
            if (TextUtils.isEmpty(feedId)) {
                return;
            }
            FeedContent feedContent = new FeedContent();
            feedContent.setFeedId(feedId);
            FeedPageType type = mContext.pageType == FeedPageType.PAGE_HOME
                || mContext.pageType == FeedPageType.PAGE_HOME_DETAIL
                ? FeedPageType.PAGE_HOME_DETAIL : mContext.pageType ==
                FeedPageType.PAGE_FAVORITE
                || mContext.pageType == FeedPageType.PAGE_FAVORITE_DETAIL
                ? FeedPageType.PAGE_FAVORITE_DETAIL : mContext.pageType ==
                FeedPageType.PAGE_PRAISE
                || mContext.pageType == FeedPageType.PAGE_PRAISE_DETAIL
                ? FeedPageType.PAGE_PRAISE_DETAIL : mContext.pageType ==
                FeedPageType.PAGE_SHARE
                || mContext.pageType == FeedPageType.PAGE_SHARE_DETAIL
                ? FeedPageType.PAGE_SHARE_DETAIL : mContext.pageType ==
                FeedPageType.PAGE_HISTORY
                || mContext.pageType == FeedPageType.PAGE_HISTORY_DETAIL
                ? FeedPageType.PAGE_HISTORY_DETAIL : mContext.pageType
                == FeedPageType.PAGE_WDDY
                || mContext.pageType == FeedPageType.PAGE_WDDY_DETAIL
                ? FeedPageType.PAGE_WDDY_DETAIL : mContext.pageType
                == FeedPageType.PAGE_TJ
                || mContext.pageType == FeedPageType.PAGE_TJ_DETAIL ?
                FeedPageType.PAGE_TJ_DETAIL : mContext.pageType
                == FeedPageType.PAGE_RB
                || mContext.pageType == FeedPageType.PAGE_RB_DETAIL ?
                FeedPageType.PAGE_RB_DETAIL : mContext.pageType
                == FeedPageType.PAGE_LMZY
                || mContext.pageType == FeedPageType.PAGE_LMZY_DETAIL ?
                FeedPageType.PAGE_LMZY_DETAIL : FeedPageType.PAGE_H5_DETAIL;
            FeedStatistics.getInstance().recordFeedClick(type,
                feedContent, FeedCustomType.FEED_CONTENT);

        }

        @JavascriptInterface
        @Override
        public void feedLikeStat(final int likeStat, final int favoriteStat) {
            // A value of 1 means selected; any other value means not selected. Both are applied
            // with isClicked false, unlike the toggle results, and the bottom bar is shown first
            // because it may still be hidden.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mContext.bottomLayout.setVisibility(View.VISIBLE);
                    mContext.bottomLineView.setVisibility(View.VISIBLE);
                    mContext.updateLikeView(likeStat == 1, false);
                    mContext.updateFavoriteView(favoriteStat == 1, false);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void feedLikeCount(final int likeCount, final int favoriteCount) {
            // Shows the bottom bar and sets both counts from the page; negative counts are clamped
            // by the update methods.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mContext.bottomLayout.setVisibility(View.VISIBLE);
                    mContext.bottomLineView.setVisibility(View.VISIBLE);
                    mContext.updateLikeCount(likeCount);
                    mContext.updateFavoriteCount(favoriteCount);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void turnFeedColumn(String columnId) {
            // Opens the column homepage, passing the id under the "columnId" key.
            Intent intent = new Intent(mContext, ColumnHomepageActivity.class);
            intent.putExtra("columnId", columnId);
            mContext.startActivity(intent);
        }

        private String getParamByUrl(String url, String name) {
            String[] result = url.split("\\?");
            if (result.length < 2) {
                return null;
            }
            String[] params = result[1].split("&");
            if (params.length < 1) {
                return null;
            }
            for (String param : params) {

                String[] keyValue = param.split("=");
                if (keyValue.length < 2) {
                    continue;
                }
                if (TextUtils.equals(keyValue[0], name)) {
                    return keyValue[1];
                }
            }
            return null;
        }
    }

    private void initFromIntent() {
        // onNewIntent also calls this, so the fields are overwritten for the new article.
        Intent intent = getIntent();
        if (intent != null) {
            videoTime = intent.getStringExtra(EXTRA_FEED_VIDEO_TIME);
            url = intent.getStringExtra(EXTRA_URL);
            if (!TextUtils.isEmpty(videoTime)) {
                // For example, "…?id=7" with a video time of "95" becomes "…?id=7&time=95"; the
                // "&" assumes the URL already has a query.
                url += "&time=" + videoTime;
            }
            feedId = intent.getStringExtra(EXTRA_FEED_ID);
            // A missing type extra falls back to PAGE_HOME's code.
            int typeCode = intent.getIntExtra(EXTRA_TYPE,
                FeedPageType.PAGE_HOME.getCode());
            pageType = FeedPageType.getEnum(typeCode);
        }
        // A new presenter is created on every call, including calls from onNewIntent.
        presenter = new FeedDetailPresenter(this);

    }

    /**
     * A single chrome client instance, created with the activity and attached in initViews.
     */
    public WebChromeClient chromeClient = new AdvancedChromeClient();

    private void initViews() {
        // Without a video time the top title layout is inflated; with one, the floating layout is.
        // Both must contain the R.id.title view looked up next.
        ViewStub viewStub = TextUtils.isEmpty(videoTime) ?
            (ViewStub) findViewById(R.id.topViewStub) : (ViewStub) findViewById(R.id.floatViewStub);
        viewStub.inflate();
        titleBar34 = findViewById(R.id.title);
        titleBar34.getTitleView().setMaxLines(1);
        titleBar34.getTitleView().setMaxEms(13);
        titleBar34.getTitleView().setGravity(Gravity.CENTER);
        titleBar34.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Share button: share params from the page with at least four entries replace the page
        // title, URL, image and description; otherwise the title is the page title, the
        // description is the finished URL, and the link and image are empty.
        titleBar34.getRightIconView().setOnClickListener(v -> {
            String title = pageTitle;
            String desc = loadedPageTitle;
            String shareUrl = "";
            Object shareImage = "";
            if (shareParams.length >= 4) {
                title = shareParams[0];
                shareUrl = shareParams[1];
                shareImage = shareParams[2];
                desc = shareParams[3];
            }
            // The values are copied into effectively final locals so the nested target lambda can
            // capture them.
            String shareTitle = title;
            if (shareUtils == null) {
                shareUtils = new YxShareUtils(this);
            }
            FeedStatistics.getInstance().recordEvent(pageType, feedId);
            // The cast holds because shareImage has only been given strings up to here. An empty
            // image is swapped for the app icon resource id, so shareImage may end up an Integer.
            if (TextUtils.isEmpty((String) shareImage)) {
                shareImage = R.drawable.share_app_icon;
            }
            String shareUrl1 = shareUrl;
            Object shareImage1 = shareImage;
            String desc1 = desc;
            // Records the share event when the dialog opens, and records the share again with the
            // chosen target once one is picked.
            shareUtils.showAllMediaDialog(target -> {
                FeedStatistics.getInstance().recordShare(pageType, feedId, target);
                shareUtils.shareWithDefaultMedia(shareUrl1, shareTitle, shareImage1, desc1);
            });
        });
        rootLayout = findViewById(R.id.rootFl);
        View noNetworkView = findViewById(R.id.rl_no_network_webview);
        // Downloads started by the page first ask for storage permissions, and DownloadTask runs
        // only once they are granted.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            PermissionUtil.Companion.create(this)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .checkPermissions(PermissionFunctions.asFunction(() -> {
                    DownloadTask.create(this, url, contentDisposition, mimetype).execute(url);
                }));
        });
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);
        WebSettings setting = webView.getSettings();
        setting.setTextSize(WebSettings.TextSize.NORMAL);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Appends a client-specific marker to the default user agent, with no separator, based on
        // whether this is the student client.
        String ua = setting.getUserAgentString();
        if (HfsCommonPref.isStudentClient()) {
            setting.setUserAgentString(ua + "HFS_XS");
        } else {
            setting.setUserAgentString(ua + "HFS_JZ");
        }

        // Cookies are copied into the WebView before loadUrl so that the first request already
        // carries them.
        syncCookies();
        // Without a network the page is not loaded at all; the no-network view is shown with an
        // empty title, and nothing retries the load later.
        if (!NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            titleBar34.getTitleView().setText("");
        } else {

            // The page is blocked only when the URL is not on the allowed list and H5 shielding is
            // switched on. The no-network view is reused, with an invalid-page title.
            if (!ShieldUtil.isAllowedUrl(url) && ShieldUtil.isH5Shield()) {
                webView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
                titleBar34.getTitleView().setText("无效页面");
            } else {
                webView.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        }
        NewWebviewOpenJsInterface interf = new NewWebviewOpenJsInterface(this, webView, shareParamsCallback);
        webView.addJavascriptInterface(interf, "HFS");

        // Keeps the progress bar behavior of YxWebViewClient and also stores the finished URL for
        // use as the share description.
        webViewClient = new YxWebViewClient(progressBar) {

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                loadedPageTitle = s;
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        // Top layout: the title fades from white to black over the first 84 dp of scrolling. At a
        // density of 2 the threshold is 168 px, so an offset of 84 px gives a fraction of 0.5 and
        // a mid grey. An offset of zero or less hides the title again.
        if (TextUtils.isEmpty(videoTime)) {
            normalBarColor = getResources().getColor(android.R.color.white);
            transparentBarColor = getResources().getColor(android.R.color.black);
            scrollThreshold = CommonUtils.dp2px(84);
            webView.setOnScrollChangedCallback((dx, dy) -> {
                // Deltas are summed, so scrolling back up lowers the offset and reverses the fade.
                scrollOffset = scrollOffset + dy;
                scrollFraction = scrollOffset / scrollThreshold;
                if (scrollFraction <= 0) {
                    titleBar34.getTitleView().setVisibility(View.INVISIBLE);
                } else {
                    titleBar34.getTitleView().setVisibility(View.VISIBLE);
                }
                titleBar34.getTitleView().setTextColor(interpolateColor(normalBarColor,
                    transparentBarColor, scrollFraction));
            });
            titleBar34.getLeftIconView().setImageResource(R.drawable.selector_back);
            titleBar34.getRightIconView().setImageResource(
                R.drawable.ic_nav_icon_share_black);
        } else {
            // Floating layout for video: transparent title bar over a background drawable, white
            // icons, and no bottom divider.
            this.rootLayout.setBackgroundResource(R.drawable.home_bg_nav);
            titleBar34.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            titleBar34.getBottomView().setVisibility(View.GONE);
            titleBar34.getRightIconView().setImageResource(
                R.drawable.ic_nav_icon_share_white);
            titleBar34.getLeftIconView().setImageResource(R.drawable.selector_back_white);
        }
        // Long presses go to onLongClick, which offers saving or sharing when an image was hit.
        webView.setOnLongClickListener(this);
    }

    /**
     * Only the FLAG_FULLSCREEN bit is changed, because it is the mask. A mask value of 0 clears it
     * (enable true) and the flag itself sets it (enable false).
     */
    private void setFullscreenFlag(boolean enable) {
        int mask = enable ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(mask, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @UiThread
    public void bindViews(FeedDetailActivity target, View source) {
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.browser_progress_bar, "field 'mBrowserProgressBar'", BrowserProgressBar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", AdvancedWebView.class);
        target.likeLayout = Utils.findRequiredViewAsType(source, R.id.rl_like, "field 'mRlLike' and method 'likeClick'", RelativeLayout.class);
        target.likeLayout.setOnClickListener(v -> target.onLikeClick());
        target.likeImage = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'mIvLike'", LikeImageView.class);
        target.likeCountText = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
        target.favoriteLayout = Utils.findRequiredViewAsType(source, R.id.rl_favorite, "field 'mRlFavorite' and method 'favoriteClick'", RelativeLayout.class);
        target.favoriteLayout.setOnClickListener(v -> target.onFavoriteClick());
        target.favoriteImage = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mIvFavorite'", LikeImageView.class);
        target.favoriteCountText = Utils.findRequiredViewAsType(source, R.id.tv_favorite, "field 'mTvFavorite'", TextView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
        target.bottomLineView = Utils.findRequiredView(source, R.id.line_bottom, "field 'mLineBottom'");
    }

    /**
     * Asks the presenter for the opposite of the current like state and disables the layout to
     * block repeat taps; onUnlikeResult is what makes it clickable again.
     */
    public void onLikeClick() {
        presenter.unlikeFeed(feedId, !isLiked);
        likeLayout.setClickable(false);

    }

    /**
     * Same pattern for favorites: the opposite state goes to likeFeed, and onLikeResult makes the
     * layout clickable again.
     */
    public void onFavoriteClick() {
        presenter.likeFeed(feedId, !isFavorited);
        favoriteLayout.setClickable(false);

    }

    /**
     * Updates the favorite widgets. updateFavoriteView runs first and already lifts a count of 0
     * to 1 when the item is selected, so a count of 1 is not bumped again. For example, 0 gives 1
     * and 5 gives 6 when selected; 5 gives 4 and 0 stays 0 when deselected.
     */
    @Override
    public void onLikeResult(boolean isLiked) {
        favoriteLayout.setClickable(true);
        FeedStatistics.getInstance().recordFollow(pageType, feedId, isLiked);
        updateFavoriteView(isLiked, true);
        int count = favoriteCount;
        if (isLiked) {
            if (count != 1) {
                count += 1;
            }
        } else {
            count -= 1;
            if (count < 0) {
                count = 0;
            }
        }
        updateFavoriteCount(count);
    }

    /**
     * Updates the like widgets with the same counting as onLikeResult: selecting from 0 gives 1
     * (set by updateLikeView) and from 3 gives 4, while deselecting from 3 gives 2 and never goes
     * below 0.
     */
    @Override
    public void onUnlikeResult(boolean isLiked) {
        likeLayout.setClickable(true);
        FeedStatistics.getInstance().recordFavorite(pageType, feedId, isLiked);
        updateLikeView(isLiked, true);
        int count = likeCount;
        if (isLiked) {
            if (count != 1) {
                count += 1;
            }
        } else {
            count -= 1;
            if (count < 0) {
                count = 0;
            }
        }
        updateLikeCount(count);
    }

    /**
     * Runs the save only after both storage permissions are granted.
     */
    public void requestPermissionAndSave(String url, String suffix) {
        PermissionUtil.Companion.create(this)
            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .checkPermissions(PermissionFunctions.asFunction(() -> {
                saveImageToGallery(url, suffix);
            }));
    }
    /**
     * Downloads on an IO thread to the app's external files dir as "feed" plus the current millis
     * plus the suffix. It emits the path, or an empty string on failure, and on the main thread
     * either triggers a media scan and shows the path, or shows a failure toast. The subscription
     * is tracked with addDisposable.
     */
    public final void saveImageToGallery(String url, String suffix) {
        addDisposable(Flowable.<String>create(emitter -> {
            String filePath = FileUtil.getExternalAppFilesPath(this) +
                "/feed" + System.currentTimeMillis() + suffix;
            File file = new File(filePath);
            if (DownloadUtils.downloadToFile(url, file)) {
                emitter.onNext(file.getPath());
            } else {
                emitter.onNext("");
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER)
            .compose(YxSchedulers.ioToMain())
            .subscribeWith(new YxSubscriber<String>() {
                @Override
                public void onValue(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + path)));
                        ToastUtils.showShortText(getViewContext(), "保存成功：" + path);
                    } else {
                        ToastUtils.showShortText(getViewContext(), "下载失败");
                    }
                }
            }));
    }

    /**
     * Returns the first listed extension found anywhere in the URL, checked in the order jpg,
     * jpeg, gif, png, webp. For example, "a.png?f=b.jpg" gives ".jpg". An empty result stops
     * onLongClick from offering the dialog.
     */
    public final String guessImageExtension(String url) {
        String suffix = "";
        if (url.contains(".jpg")) {
            suffix = ".jpg";
        } else if (url.contains(".jpeg")) {
            suffix = ".jpeg";
        } else if (url.contains(".gif")) {
            suffix = ".gif";
        } else if (url.contains(".png")) {
            suffix = ".png";
        } else if (url.contains(".webp")) {
            suffix = ".webp";
        }
        if (TextUtils.isEmpty(suffix)) {
            suffix = "";
        }
        return suffix;

    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = webView.getHitTestResult();
        String location = "";
        String suffix = "";
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            location = result.getExtra();
            if (!TextUtils.isEmpty(location) && location.contains(".")) {
                int end = location.length();
                if (location.contains("?")) {
                    end = location.indexOf("?");
                }
                // 只在"?"之前查找扩展名
                int start = location.lastIndexOf(".", end);
                if (start >= 0 && start > location.lastIndexOf("/", end)) {
                    suffix = location.substring(start, end);
                }
            }
        } else if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            location = result.getExtra();
            suffix = guessImageExtension(location);
        }

        if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(suffix)) {
            showSaveImageDialog(location, suffix);
            return true;

        }
        return false;
    }

    /**
     * Keeps a selected item from showing zero: selecting while the count is 0 sets it to 1.
     */
    public void updateFavoriteView(boolean isSelected, boolean isClicked) {
        isFavorited = isSelected;
        favoriteImage.setLiked(isSelected, isClicked);
        if (isFavorited && favoriteCount == 0) {
            updateFavoriteCount(1);
        }
    }

    /**
     * Negative counts show 0, or 1 if the item is favorited. For example, -3 while favorited shows
     * "1".
     */
    public void updateFavoriteCount(int count) {
        if (count < 0) {
            favoriteCount = 0;
            favoriteCountText.setText("0");
            if (isFavorited) {
                favoriteCount = 1;
                favoriteCountText.setText("1");
            }
            return;
        }
        favoriteCount = count;
        favoriteCountText.setText(count + "");
    }

    public void updateLikeView(boolean isSelected, boolean isClicked) {
        isLiked = isSelected;
        likeImage.setLiked(isSelected, isClicked);
        if (isLiked && likeCount == 0) {
            updateLikeCount(1);
        }
    }

    /**
     * Same clamping for likes: -2 shows 0, or 1 while liked.
     */
    public void updateLikeCount(int count) {
        if (count < 0) {
            likeCount = 0;
            likeCountText.setText("0");
            if (isLiked) {
                likeCount = 1;
                likeCountText.setText("1");
            }
            return;
        }
        likeCount = count;
        likeCountText.setText(String.valueOf(count) + "");

    }

    /**
     * The dialog and its views are built once and reused. The click listeners are set again on
     * each show so that they capture the current image URL and suffix, not the ones from an
     * earlier press.
     */
    public final void showSaveImageDialog(String imageUrl, String suffix) {
        if (saveImageDialog == null) {

            YxBottomDialog.Builder builder = new YxBottomDialog.Builder(this)
                .setDismissOnBackgroundClick(true);
            View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_feed_detail_save_image, null, false);
            shareView = dialogView.findViewById(R.id.tv_share);
            saveImageTextView = dialogView.findViewById(R.id.tv_save_iv);
            View tvCancel = dialogView.findViewById(R.id.tv_cancel);
            saveImageTextView.setText("添加到\"照片\"");
            tvCancel.setOnClickListener(v -> saveImageDialog.dismiss());
            builder.setCustomView(dialogView);
            saveImageDialog = builder.create();
        }
        if (!saveImageDialog.isShowing()) {
            // Share uses the image URL as both the link and the description, with an empty title
            // and a logo that depends on whether this is the parent client.
            shareView.setOnClickListener(v -> {
                saveImageDialog.dismiss();
                if (shareUtils == null) {
                    shareUtils = new YxShareUtils(this);
                }
                shareUtils.showAllMediaDialog(target -> {
                    shareUtils.shareWithDefaultMedia(imageUrl, "",
                        HfsApp.getInstance().isParentClient() ? R.drawable.share_logo
                            : R.drawable.share_app_icon, imageUrl);
                });

            });
            saveImageTextView.setOnClickListener(view -> {
                saveImageDialog.dismiss();
                requestPermissionAndSave(imageUrl, suffix);

            });
            saveImageDialog.show();
        }
    }

    /**
     * Clears every WebView cookie and then copies each stored cookie as "name=value" under
     * cookieDomain. Other cookie attributes, such as path or expiry, are not carried over. flush
     * writes the result to persistent storage.
     */
    private void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);  // 同步cookie
        cookieManager.acceptCookie();
        cookieManager.removeAllCookies(null);
        PersistentCookieStore store = new PersistentCookieStore(this);
        List<Cookie> cookies = store.getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String value = new StringBuilder(cookie.name()).append("=")
                .append(cookie.value()).toString();
            cookieManager.setCookie(cookieDomain, value);
        }
        CookieManager.getInstance().flush();
    }

    /**
     * Records the time since the last onResume as the viewing duration for this page type and
     * feed.
     */
    @Override
    public void onPause() {
        super.onPause();
        FeedStatistics.getInstance().recordDuration(pageType, feedId,
            System.currentTimeMillis() - resumeTimeMillis);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    /**
     * setIntent makes getIntent return the new intent, so the re-run of initFromIntent and
     * initViews uses its extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFromIntent();
        initViews();
    }

}
