/*
 * Hosts a web page in an AdvancedWebView, building its URL from the FIND_URL base plus the stored
 * extend-info token, and loading it only when the network is up and the shield check allows it.
 * onViewCreated binds the web view, progress bar and no-network view, and onActivityCreated then
 * runs initWebView. A tap on the no-network view reruns the same setup through reload. The page
 * calls back through InnerJsInterface, registered as HFS, which opens a share dialog and posts
 * tab-dot status events on EventBus. onDestroy detaches the clients and releases the web view.
 */
package com.allalix.career.school.fragment;

import android.graphics.Bitmap;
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

import com.allalix.career.R;
import com.allalix.event.FindDotStatus;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.h5.WebShareEntity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.Utils;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.utils.CaptureUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ImageUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.URLTYPE;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FXFragment extends BaseFragment  {

    public static final String URL_KEY = "url";

    /**
     * Bound in onViewCreated and set to null in onDestroy, so initWebView depends on running
     * between those two points.
     */
    public AdvancedWebView webView;
    public WebViewClient webViewClient;
    public InnerJsInterface jsInterface;
    public BrowserProgressBar progressBar;

    public String url;

    public View noNetworkView;

    public String pendingUrl = "";

    private void initWebView() {
        // The token query is placed after the '#', so it belongs to the URL fragment and is not
        // sent to the server in the page request.
        url = ServiceCreator.getBaseUrl(URLTYPE.FIND_URL) + "#/pages/find/index?token=" + UserInfoSPCache.getExtendInfo();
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
        String ua = settings.getUserAgentString();
        // The contains check keeps the version marker from being appended again each time reload
        // reruns initWebView; the student client and the other client get different marker tags.
        if(HfsCommonPref.isStudentClient()){
            if (!ua.contains("HFS_XSversion=")) settings.setUserAgentString(ua + "HFS_XSversion=" + HfsApp.getInstance().getVersionName());
        }else{
            if (!ua.contains("HFS_JZversion=")) settings.setUserAgentString(ua + "HFS_JZversion=" + HfsApp.getInstance().getVersionName());
        }
        // The no-network view also works as a retry button: a tap reruns the whole setup,
        // including this listener and the bridge registration.
        noNetworkView.setOnClickListener(v -> reload());
        webViewClient = new YxWebViewClient(progressBar);
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        jsInterface = new InnerJsInterface((BaseActivity) getActivity(), webView);
        // Page scripts reach the bridge's @JavascriptInterface methods through the window.HFS
        // object.
        webView.addJavascriptInterface(jsInterface, "HFS");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());

        if (NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            // A URL outside the shield allow-list is blocked only while H5 shielding is on, and
            // the no-network view is reused to cover the page.
            if (!ShieldUtil.isAllowedUrl(url) && ShieldUtil.isH5Shield()) {
                webView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.GONE);
                // Loads directly when the URL already has a token, or when there is no
                // BaseActivity to hold the snapshot request's disposable.
                if (url.contains("token") || !(getActivity() instanceof BaseActivity)) {
                    webView.loadUrl(url);
                } else {
                    // Fetch the user snapshot to append a token before loading
                    BaseActivity activity = (BaseActivity) getActivity();
                    // The subscription is registered with the activity's disposable set instead of
                    // being held by this fragment.
                    activity.addDisposable(ServiceCreator.create(UserCenterService.class)
                            .getUserSnapshot(String.valueOf(CommonUtils.isPad(activity) ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue()))
                            .compose(YxSchedulers.ioToMain())
                            .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>() {
                                @Override
                                public void onValue(YxHttpResult<UserSnapshot> value) {
                                    // Only a zero result code appends the returned token and loads
                                    // the page; any other code leaves the web view empty.
                                    if (value.getCode() == 0) {
                                        url += "?token=" + value.getData().getExtendInfo();
                                        webView.loadUrl(url);
                                    }
                                }
                            }));
                }
            }
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reportPageDuration() {
        super.reportPageDuration();
        // The page name is cleared only after the parent has reported the duration.
        setPageName("");
    }

    public void reload() {
        initWebView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragments get onActivityCreated after onViewCreated, so the views that initWebView uses
        // are already bound.
        initWebView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fx, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting webView to null after release makes a second call skip this block; the clients
        // are detached before release() is called.
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.release();
            webView = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (AdvancedWebView) view.findViewById(R.id.webview);
        progressBar = (BrowserProgressBar) view.findViewById(R.id.browser_progress_bar);
        noNetworkView = view.findViewById(R.id.noNetwork);
    }

    /**
     * Holds the activity weakly so that the bridge, which the web view keeps, does not keep a
     * finished activity alive.
     */
    public static final class InnerJsInterface extends CommonJsInterface {
        private WeakReference<BaseActivity> reference;

        public InnerJsInterface(BaseActivity activity, WebView webView) {
            // The callback given to the parent does nothing and just returns Unit.
            super(activity, webView, it -> Unit.INSTANCE);
            reference = new WeakReference<>(activity);
        }

        /**
         * Bridge methods are called off the UI thread, so the work is posted with runOnUiThread;
         * if the activity has already been collected, the work is silently dropped.
         */
        private void todo(Function1<BaseActivity, Unit> function) {
            if (reference != null && reference.get() != null) {
                BaseActivity activity = reference.get();
                activity.runOnUiThread(() -> function.invoke(activity));
            }
        }

        @Override
        @JavascriptInterface
        public void toShare(final String jsonStr) {
            super.toShare(jsonStr);

            // The parent's share handling runs first. The same JSON is then parsed again here, and
            // input that cannot be parsed gives a null entity and ends the call.
            final WebShareEntity entity = (WebShareEntity) JsonUtils.fromJson(jsonStr, WebShareEntity.class);
            if(entity == null) return;
            // The five string fields are packed by position, and the private overload reads them
            // back as indexes 0 to 4, so the order here must match.
            toShare(new String[]{
                    entity.getTitle(),
                    entity.getContent(),
                    entity.getPicture(),
                    entity.getUrl(),
                    entity.isSreenShot()
            }, entity.getTaskId(), Utils.formatBase64Image(entity.getBase64Image()));
        }

        private void toShare(String[] arg, int taskId, String base64Image) {
            todo(activity -> {
                String title = arg[0];
                String content = arg[1];
                String picUrl = arg[2];
                // picPath is typed Object because it can end up as a Bitmap, a URL string or a
                // drawable resource id. Example: with an empty base64 image and an empty picture
                // it becomes the app icon id; with an empty base64 image and a picture URL it
                // keeps the URL.
                Object picPath = picUrl;
                String url = arg[3];
                String isSreenShot = arg[4];
                // Prefer the base64 image, then the picture URL, else the app icon
                if (!TextUtils.isEmpty(base64Image)) {
                    picPath = ImageUtils.base64ToBitmap(base64Image);
                } else if (TextUtils.isEmpty(picUrl)) {
                    picPath = com.allalix.hfs.R.drawable.share_app_icon;
                }
                YxShareUtils shareUtils = new YxShareUtils(activity);
                Object finalPicPath = picPath;
                shareUtils.showAllMediaDialog(media -> {
                    // Screenshot mode ignores the title, text, picture and link and captures the
                    // web view at the moment a medium is picked; any value other than the exact
                    // string "true" shares the page fields.
                    if ("true".equals(isSreenShot)) {
                        Bitmap bitmap = CaptureUtils.captureWebView(mWebView);
                        if (bitmap != null) {
                            shareUtils.shareWithDefaultMedia("", "", bitmap, "");
                        } else {
                            ToastUtils.showShortText(activity, "分享失败，请再次尝试");
                        }
                    } else {
                        shareUtils.shareWithDefaultMedia(content, title, finalPicPath, url);
                    }
                });
                return Unit.INSTANCE;
            });
        }

        @JavascriptInterface
        public void findTabDot(String jsonStr) {
            try {
                // Example: {"status":1} posts FindDotStatus(1). JSON without a status key posts
                // nothing, and invalid JSON or a status that cannot be read as an int throws into
                // the empty catch, so nothing is posted.
                JSONObject jsonObject = new JSONObject(jsonStr);
                if(jsonObject.has("status")){
                    int status = jsonObject.getInt("status");
                    EventBus.getDefault().post(new FindDotStatus(status));
                }
            } catch (Exception e){
            }
        }

    }

}
