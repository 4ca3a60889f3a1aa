/*
 * Builds the reward ad's landing screen and reports the user's touches on it. The constructor
 * stores the ad data and then calls initViews, which inflates the layout and picks a mode from
 * content. A value starting with "http" is fetched and shown as a native image by bindListeners;
 * anything else is wrapped as HTML by loadHtml and shown in a WebView that configWebView prepares.
 * Touch listeners store coordinates in shared public fields and notify the adapter and
 * eventListener. reportTouch and reportClick send those fields, with the tracking URL lists, to
 * DebugConfig.
 */
package com.wj.mobads.richmob.reward;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wj.mobads.R;
import com.wj.mobads.manager.plat.huyu.HuYuRewardVideoAdapter;
import com.wj.mobads.richmob.entity.AdResponse.AdInfo;
import com.wj.mobads.richmob.helper.RichLogger;
import com.wj.mobads.richmob.helper.listener.AdActionListener;
import com.wj.mobads.richmob.http.HttpRequester;
import com.wj.mobads.richmob.process.RewardActionHandler;
import com.wj.mobads.richmob.util.DebugConfig;

import java.util.List;

/**
 * 落地页
 */
public final class RewardLandingView extends ViewGroup {

    /**
     * Container for image mode; initViews shows it only when content is an image URL.
     */
    public RelativeLayout landingLayout;
    public TextView escText;
    public ImageView iconImage;
    public ImageView clearImage;
    public ImageView srcImage;
    /**
     * Visible only in HTML mode, with the settings and listeners applied by configWebView.
     */
    public WebView webView;
    public RelativeLayout webLayout;
    public ImageView webClearImage;
    /**
     * In HTML mode this layer is shown instead of webClearImage when landingUrl is set. Releasing
     * a touch on it counts as an ad click.
     */
    public RelativeLayout webBgLayout;
    /**
     * Pressing it closes the ad and sets touchConsumed and clickHandled. This keeps the WebView
     * from reporting a click and webBgLayout from storing new down coordinates.
     */
    public ImageView webClearBgImage;
    public Context context;
    public LinearLayout mainLayout;
    // 当前view中所含有的子控件数量
    public int childCount;
    // 子控件的宽高
    public int childWidth;
    /**
     * childWidth and childHeight are copied from the first child in onMeasure and sent with each
     * report as the view size.
     */
    public int childHeight;
    public String adId;
    // 标题
    public String title;
    public String secondaryUrl;
    public int showType;
    /**
     * An empty landingUrl means no click is reported, and in HTML mode it shows webClearImage
     * instead of webBgLayout.
     */
    public String landingUrl, iconUrl;
    /**
     * reportTouch sends closeTrackUrls on its own through reportTrack. reportClick passes the
     * other lists to reportEvent.
     */
    public List<String> startTrackUrls, endTrackUrls, closeTrackUrls,
            touchTrackUrls, imageTrackUrls, imageClickUrls, adTrackUrls,
            adClickUrls, dialogTrackUrls, dialogClickUrls,clickTrackUrls;
    public HuYuRewardVideoAdapter adapter;
    public String content;
    /**
     * Starts true and is forwarded to both DebugConfig calls; nothing in this class changes it.
     */
    public boolean flag = true;

    public String logTag = "rewardLadingActivity";
    /**
     * Each close path and the webBgLayout release cast this to RewardActionHandler, so any other
     * AdActionListener type throws ClassCastException there.
     */
    public AdActionListener eventListener;
    // 坐标点
    public float downX = 0, downY = 0, upX = 0, upY = 0, rawDownX = 0,
            rawDownY = 0, rawUpX = 0, rawUpY = 0;
    // 按下、释放时间
    public long downTime = 0L, upTime = 0L;

    public int rewardType;
    public String extraData;
    public AdInfo adEntity;

    /**
     * Every argument is stored before initViews runs, because initViews reads content, title,
     * landingUrl, secondaryUrl and adapter.
     */
    public RewardLandingView(Context context, String adId, String content,
                             String title, String secondaryUrl, int rewardType, int showType,
                             String landingUrl, List<String> startTrackUrls,
                             List<String> endTrackUrls, List<String> closeTrackUrls,
                         List<String> touchTrackUrls, List<String> clickTrackUrls,
                             List<String> dialogTrackUrls,
                             List<String> dialogClickUrls,
                             List<String> adTrackUrls, List<String> adClickUrls,
                             List<String> imageTrackUrls,
                             List<String> imageClickUrls,
                         HuYuRewardVideoAdapter adapter, String extraData, AdInfo adEntity,
                         AdActionListener eventListener) {
        super(context);
        this.context = context;
        this.adId = adId;
        this.content = content;
        this.title = title;
        this.secondaryUrl = secondaryUrl;
        this.rewardType = rewardType;
        this.showType = showType;
        this.landingUrl = landingUrl;
        this.startTrackUrls = startTrackUrls;
        this.endTrackUrls = endTrackUrls;
        this.closeTrackUrls = closeTrackUrls;

        this.adapter = adapter;
        this.clickTrackUrls = clickTrackUrls;
        this.touchTrackUrls = touchTrackUrls;

        this.eventListener = eventListener;
        this.dialogTrackUrls = dialogTrackUrls;
        this.dialogClickUrls = dialogClickUrls;

        this.adTrackUrls = adTrackUrls;
        this.adClickUrls = adClickUrls;
        this.imageTrackUrls = imageTrackUrls;
        this.imageClickUrls = imageClickUrls;
        this.extraData = extraData;
        this.adEntity = adEntity;
        iconUrl = null;
        this.initViews();
    }



    /**
     * The layout is inflated without attaching and then added as a child, so onMeasure and
     * onLayout size this group from it.
     */
    public final void initViews() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.rich_mob_reward_lading_layout, this, false);
        this.mainLayout = view.findViewById(R.id.ar_layout_main);
        this.landingLayout = view.findViewById(R.id.ar_layout_landing);
        TextView tvTitle = view.findViewById(R.id.ar_tv_title);
        escText = view.findViewById(R.id.ar_text_esc);
        iconImage = view.findViewById(R.id.ar_image_icon);
        this.clearImage = view.findViewById(R.id.ar_image_clear);
        srcImage = view.findViewById(R.id.ar_image_src);
        this.webLayout = view.findViewById(R.id.ar_layout_webview);
        this.webView = view.findViewById(R.id.ar_webview);
        this.webClearImage = view.findViewById(R.id.ar_image_web_clear);
        this.webBgLayout = view.findViewById(R.id.ar_webview_bg);
        this.webClearBgImage = view.findViewById(R.id.ar_image_web_clear_bg);
        rootView = view;
        addView(view);
        invalidate();
        try {
            // Null or empty content becomes an empty string. That value does not start with
            // "http", so it takes the HTML branch and loads an empty body.
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // Any content beginning with those four letters, as every http and https address does,
            // selects image mode and is requested as the picture. Markup such as a paragraph tag
            // selects HTML mode.
            if (content.startsWith("http")) {
                //一：服务端返回的是图片的地址
                webView.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
                webClearImage.setVisibility(View.GONE);
                landingLayout.setVisibility(View.VISIBLE);
                this.bindListeners();
            } else {
                //二：服务端返回是自定义落地页的时候
                this.configWebView();
                webView.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.VISIBLE);
                webClearImage.setVisibility(View.VISIBLE);
                landingLayout.setVisibility(View.GONE);
                // With a landingUrl, webBgLayout and its own close image take over and
                // webClearImage is hidden. Without one, only webClearImage is offered.
                if (TextUtils.isEmpty(landingUrl)) {
                    webBgLayout.setVisibility(View.GONE);
                    webClearImage.setVisibility(View.VISIBLE);
                } else {
                    webBgLayout.setVisibility(View.VISIBLE);
                    webClearImage.setVisibility(View.GONE);
                }
                // configWebView has already run, so the settings and clients are in place before
                // this page load starts.
                this.loadHtml();
            }
        } catch (Throwable t) {
            // Any Throwable while building either mode ends here and is reported to the adapter as
            // a load error, if an adapter was given.
            if (adapter != null) {
                adapter.onAdError("加载异常");
            }
        }
    }

    /**
     * A single try block covers all the setup, so an exception at any step skips the remaining
     * settings and listeners.
     */
    public final void configWebView() {
        try {
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true); // 加载入的网页适应手机屏幕
            webView.getSettings().setDisplayZoomControls(false);// 隐藏缩放按钮

            webView.getSettings().setJavaScriptEnabled(true);// 可用JS

            webView.getSettings().setAllowFileAccess(false); // 不允许访问本地文件
            webView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
            webView.getSettings().setSupportZoom(true);

            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webView.getSettings().setBlockNetworkImage(false); // false 支持图片显示

            webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置编码格式
            webView.setWebChromeClient(new ChromeClient());
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            webView.getSettings().setDomStorageEnabled(false);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            /**
             * 以下是根据不同分辨率，适配webview
             */
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Default zoom by density: high, extra-high and TV get FAR, low gets CLOSE, and medium
            // or any other value gets MEDIUM. For example, a 480 dpi screen matches no listed
            // constant and gets MEDIUM.
            int mDensity = metrics.densityDpi;
            if (mDensity == DisplayMetrics.DENSITY_HIGH) {
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

            } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

            } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

            }else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

            }  else if (mDensity == DisplayMetrics.DENSITY_TV) {
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            } else {
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            }

            // Acts on the press, not the release.
            webClearBgImage.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchConsumed = true;
                        clickHandled = true;
                        RichLogger.log(logTag, "CLICK5------");
                        // 奖励视频触发关闭广告回调
                        if (adapter != null) {
                            adapter.onAdClose();
                        }
                        if (eventListener != null) {
                            ((RewardActionHandler)eventListener).handleAction();
                        }
                    }
                    // Returning false leaves the event to the view's own touch handling.
                    return false;
                }
            });
            //关闭图
            webClearImage.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Unlike the background close image, this sets no flags, so a later WebView
                    // press can still report a click.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        RichLogger.log(logTag, "CLICK7------");
                        // 奖励视频触发关闭广告回调
                        if (adapter != null) {
                            adapter.onAdClose();
                        }
                        if (eventListener != null) {
                            ((RewardActionHandler)eventListener).handleAction();
                        }
                    }
                    return false;
                }
            });
            // A press sets touchConsumed, which blocks the WebView's click report, and stores down
            // coordinates unless clickHandled is set. A release stores the up coordinates,
            // notifies the adapter and eventListener, and then calls reportTouch. downTime and
            // upTime are not set here and keep their last values, 0 by default.
            webBgLayout.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchConsumed = true;
                        if (!clickHandled) {
                            downX = event.getX();
                            downY = event.getY();
                            rawDownX = event.getRawX();
                            rawDownY = event.getRawY();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            upX = event.getX();
                            upY = event.getY();
                            rawUpX = event.getRawX();
                            rawUpY = event.getRawY();
                            if (adapter != null) {
                                adapter.onClick();
                            }
                            RichLogger.log(logTag, "CLICK8------");
                            if (eventListener != null) {
                                ((RewardActionHandler)eventListener).handleAction();
                            }
                            reportTouch(RewardLandingView.this);
                        } catch (Exception e) {
                        }
                    }
                    return false;
                }
            });

            //webview
            webView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first press reports: webBgLayout, webClearBgImage and this listener
                    // all set touchConsumed, and nothing in this class clears it. The coordinates
                    // sent are the stored ones from earlier touches, not this event's.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        if(!touchConsumed){
                            touchConsumed = true;
                            if (adapter != null) {
                                adapter.onClick();
                            }
                            RichLogger.log(logTag, "CLICK9------");
                            // A missing secondaryUrl is sent as an empty string.
                            if(!TextUtils.isEmpty(landingUrl)){
                                if(TextUtils.isEmpty(secondaryUrl)){
                                    reportClick("", landingUrl);
                                }else{
                                    reportClick(secondaryUrl, landingUrl);
                                }
                            }
                        }
                    }
                    return false;
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }

                // This overload, taking a WebResourceRequest, is called only on API 21 and later.
                // Older systems use the default URL handling.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        WebResourceRequest request) {
                    // Web addresses load in this WebView. Any other scheme goes to the system as a
                    // browsable ACTION_VIEW intent, and returning true marks it handled. If that
                    // throws, for example when no app accepts the scheme, returning false lets the
                    // WebView try the URL itself.
                    try {
                        String url = String.valueOf(request.getUrl());

                        if (url.startsWith("http") || url.startsWith("https")) {
                            view.loadUrl(request.getUrl().toString());
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing component and selector leaves the target to be resolved
                            // from the data URI alone.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setData(Uri.parse(String.valueOf(request.getUrl())));
                            context.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    return false;
                }
            });
            // Downloads are not handled in the WebView. A non-empty URL is passed to an activity
            // that can view it, and an empty one is ignored.
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    if (!TextUtils.isEmpty(url)) {

                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Wraps content, inserted as it is, in a page whose style sets a 15px font and limits images
     * to the page width. The page is then loaded with a null base URL.
     */
    public final void loadHtml() {

        String data = "<html><head><style>* {font-size:15px}{color:#212121;}img{max-width: 100%; width:auto; height: auto;}</style></head><body>"
                + content + "</body></html>";
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

    }

    /**
     * Sets up image mode. It shows the title, starts the icon and main image requests, and wires
     * the touch and close listeners. The callbacks fill iconImage and srcImage when the bitmaps
     * arrive.
     */
    public final void bindListeners() {
        escText.setText(title);
        if (!TextUtils.isEmpty(iconUrl)) {
            HttpRequester.load(iconUrl, new IconLoadCallback(this));
        }
        if (!TextUtils.isEmpty(content)) {
            HttpRequester.load(content, new ImageLoadCallback(this));
        }

        // A press stores the down position and time. The release stores the up position and time,
        // notifies the adapter, and lets reportTouch send both points. For example, a press at
        // 100,200 and a release at 102,205 are reported together with childWidth and childHeight.
        mainLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        rawDownX = event.getRawX();
                        rawDownY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        RichLogger.log(logTag, "CLICK1------");
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            upX = event.getX();
                            upY = event.getY();
                            rawUpX = event.getRawX();
                            rawUpY = event.getRawY();
                            upTime = System.currentTimeMillis();

                            if (adapter != null) {
                                adapter.onClick();
                            }
                            reportTouch(RewardLandingView.this);
                        } catch (Exception e) {
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // Closes through the adapter and eventListener but stores no coordinates and sends no
        // tracking.
        clearImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RichLogger.log(logTag, "CLICK3------");
                // 奖励视频触发关闭广告回调
                if (adapter != null) {
                    adapter.onAdClose();
                }

                if (eventListener != null) {
                    ((RewardActionHandler) eventListener).handleAction();
                }
            }
        });

    }

    /**
     * Places children left to right at the first child's size, using the childCount from the last
     * onMeasure. A single 1080x1920 child spans 0,0 to 1080,1920, and a second child would start
     * at x 1080. Nothing is laid out again while the bounds stay unchanged.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int left = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.layout(left, 0, left + childWidth, childHeight);
                left += childWidth;
            }
        }
    }

    /**
     * Measures every child, but sizes the group from the first child only: its width times the
     * child count, by its height. For example, two children 1080 wide and 600 high give 2160 by
     * 600. No children give 0 by 0.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        childCount = getChildCount();

        if (childCount == 0) {
            setMeasuredDimension(0, 0);
        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            View childView = getChildAt(0);
            childHeight = childView.getMeasuredHeight();
            childWidth = childView.getMeasuredWidth();

            setMeasuredDimension(childWidth * childCount, childHeight);
        }
    }

    /**
     * Logs the stored points and size, then hands them to DebugConfig.reportEvent with the timing
     * fields, the ad data and every tracking list except closeTrackUrls. gdturl is an empty string
     * when secondaryUrl is empty. Exceptions are caught here, so touch handling continues after a
     * failed report.
     */
    public final void reportClick(String gdturl, String adurl) {
        try {
            RichLogger.log(
                    logTag,
                    "downX==" + downX + "---" + downY + "---" + upX + "---"
                            + upY + "----" + childWidth + "----" + childHeight);
            DebugConfig.reportEvent(adId, gdturl, adurl, context, rewardType,
                    downX, downY, upX, upY, rawDownX, rawDownY, rawUpX, rawUpY,
                    childWidth, childHeight, downTime, upTime, startTrackUrls,
                    endTrackUrls, touchTrackUrls, clickTrackUrls, dialogTrackUrls,
                    dialogClickUrls, adTrackUrls, adClickUrls, imageTrackUrls,
                    imageClickUrls, flag, showType, true, extraData, adEntity);
        } catch (Exception e) {
        }
    }

    /**
     * The inflated layout that initViews adds as a child.
     */
    public View rootView;
    /**
     * Once a press on webBgLayout, webClearBgImage or the WebView sets this, the WebView listener
     * reports no more clicks.
     */
    public boolean touchConsumed;
    /**
     * Set only by a press on webClearBgImage. After that, webBgLayout presses no longer replace
     * the stored down coordinates.
     */
    public boolean clickHandled;

    /**
     * Reports the touch data stored on the given view. Close tracking goes through
     * DebugConfig.reportTrack, skipped when the list is null or empty. A click then goes through
     * reportClick, but only when landingUrl is set. Releases in both image mode and on webBgLayout
     * come here.
     */
    public static void reportTouch(RewardLandingView view) {
        if (view.closeTrackUrls != null && !view.closeTrackUrls.isEmpty()) {
            DebugConfig.reportTrack(view.closeTrackUrls, view.downX, view.downY,
                    view.upX, view.upY, view.rawDownX, view.rawDownY,
                    view.rawUpX, view.rawUpY, view.childWidth, view.childHeight,
                    view.downTime, view.upTime, view.flag, view.showType, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0,
                    0, 0, view.extraData, view.adEntity);
        }
        if (!TextUtils.isEmpty(view.landingUrl)) {
            if (TextUtils.isEmpty(view.secondaryUrl)) {
                view.reportClick("", view.landingUrl);
            } else {
                view.reportClick(view.secondaryUrl, view.landingUrl);
            }
        }
    }

    /**
     * Adds no overrides, so the WebView gets the default WebChromeClient behavior.
     */
    private static final class ChromeClient extends WebChromeClient {
    }
}
