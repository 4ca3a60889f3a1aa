package com.allalix.hfs.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.NetworkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TuCaoActivity extends BaseActivity {
    /**
     * These request codes are matched in onActivityResult. The chooser shown here launches only
     * with the gallery code; the camera branch depends on cameraFilePath.
     */
    private final static int REQUEST_CODE_GALLERY = 0x01;
    private final static int REQUEST_CODE_CAMERA = 0x02;
    private final static int REQUEST_CODE_FILE = 0x03;

    private View noNetworkView;
    private BrowserProgressBar progressBar;

    private String selectedFilePath, cameraFilePath;
    private final static String TAG = TuCaoActivity.class.getSimpleName();
    private final static String FEEDBACK_HOST = "support.qq.com";
    private final static boolean DEBUG = false;
    /**
     * When true, both the title-bar back button and the hardware back key finish the activity
     * instead of stepping back through WebView history. It starts as false.
     */
    private boolean isRootPage = false;

    private WebView webView;
    private String openId;
    private String nickname;
    private String avatarUrl;
    /**
     * Built once in onCreate and reused for the first load and for every later navigation to the
     * feedback host, so it must be set before initWebView runs.
     */
    private String postData;//post请求参数

    /**
     * Only one of the two callbacks is filled per chooser request: fileCallback by the
     * openFileChooser hook, filePathCallback by onShowFileChooser. Each must get exactly one
     * onReceiveValue call and is then nulled.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            super.shouldOverrideUrlLoading(view, url);
            if (url != null) {
                try {
                    if (url.startsWith("weixin://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                if (isFeedbackUrl(url)) {
                    view.postUrl(url, postData.getBytes());
                } else {
                    view.loadUrl(url);
                }
                result = true;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Progress is reset before it starts, so a new load does not continue from the
            // previous page's progress.
            progressBar.resetProgress();
            progressBar.startProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.finishProgress();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tu_cao);
        openId = MembershipHelper.getOpenId();
        // Non-students are shown by a masked phone number. The regex keeps the first 3 and last 4
        // digits of an 11-digit run, so 12345678901 becomes 123****8901. A phone that does not
        // match the pattern passes through unchanged, and an empty phone or nickname becomes
        // 未设置昵称.
        if (!MembershipHelper.isStudent()) {
            nickname = MembershipHelper.getPhone().isEmpty() ? "未设置昵称" : MembershipHelper.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            nickname = MembershipHelper.getNickname().isEmpty() ? "未设置昵称" : MembershipHelper.getNickname();
        }
        // An empty avatar falls back to a fixed image URL, so the form always carries an avatar
        // value.
        if (MembershipHelper.getAvatar().isEmpty()) {
            avatarUrl = "http://image-storage.example/D762CECD-D4E5-46E9-9F3E-E069AE87ABD9@base@tag=imgScale&w=100?KSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1512992816&Signature=YOUR_SIGNATURE";
        } else {
            avatarUrl = MembershipHelper.getAvatar();
        }

        // The body is key=value pairs joined by &. It is built only here, so a profile change made
        // while this screen is open is not reflected until the activity is recreated.
        postData = "nickname=" + encodeParam(nickname) + "&openid=" + encodeParam(openId) + "&avatar=" + encodeParam(avatarUrl);

        initTitleBar();
        initWebView();
    }

    // 表单参数需编码，避免值中的 & = 等字符破坏参数结构
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // 用户信息只提交给吐槽页面所在的站点
    private static boolean isFeedbackUrl(String url) {
        // Uri.getHost returns null for URLs without an authority, such as about:blank, and those
        // count as not the feedback host. The comparison ignores case, but it needs an exact host,
        // so a subdomain of FEEDBACK_HOST does not match.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(FEEDBACK_HOST);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. Only the title bar is rebuilt;
        // the web page is not reloaded.
        setIntent(intent);
        initTitleBar();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clients and the download listener are detached before destroyWebView so no further
        // callback reaches this activity. webView is nulled last, so onKeyDown's null check then
        // skips the WebView.
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            destroyWebView();
            webView = null;
        }
    }


    /**
     * Back handling here mirrors onKeyDown: step back through WebView history while possible,
     * otherwise close the activity.
     */
    private void initTitleBar() {
        YxTitleContainer titleContainer = (YxTitleContainer) findViewById(R.id.title);
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                if (isRootPage) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 同时启用http和https
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the https page load passive http sub-resources such as images, for example an
            // http avatar URL, while http scripts stay blocked. The setting exists only from API 21 on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        noNetworkView = (View) findViewById(R.id.rl_no_network_webview);
        //加载需要显示的Url
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            // Students and other users go to two different product pages, and both receive the
            // same POST body.
            if (MembershipHelper.isStudent()) {
                webView.postUrl("https://support.qq.com/products/17294?d-wx-push=1", postData.getBytes());
            } else {
                webView.postUrl("https://support.qq.com/products/18432?d-wx-push=1", postData.getBytes());
            }

        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            // This is the Android 5.0+ route. Returning true claims the request, so
            // filePathCallback must later receive exactly one onReceiveValue, which
            // onActivityResult provides.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                TuCaoActivity.this.filePathCallback = filePathCallback;
                TuCaoActivity.this.openImageChooser();
                return true;
            }

            // This is not an override: older WebView versions call this hidden method by name.
            // acceptType and capture are ignored, and the chooser is always image-only.
            public void openFileChooser(ValueCallback<Uri> fileCallback,
                                        String acceptType, String capture) {
                TuCaoActivity.this.fileCallback = fileCallback;
                TuCaoActivity.this.openImageChooser();
            }

        });

    }

    //打开本地图库选择图片
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent contentSelectionIntent = Intent.createChooser(intent, "Image Chooser");

        startActivityForResult(contentSelectionIntent, REQUEST_CODE_GALLERY);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isRootPage is set or there is no history, finish() is called and the event still
        // falls through to super.onKeyDown. Only the goBack case consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null)) {
            if (isRootPage) {
                finish();
            } else {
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

    /**
     * Removes the view from its parent before destroying it. Throwables from destroy are caught,
     * so a failure there does not propagate out of onDestroy.
     */
    public void destroyWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GALLERY || requestCode == REQUEST_CODE_CAMERA) {
            // A result that arrives with no pending callback is ignored.
            if (fileCallback == null && filePathCallback == null) {
                return;
            }

            // On cancel, each pending callback is answered with null, which releases the page's
            // file input so it can open the chooser again.
            if (resultCode != RESULT_OK) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }

            // The gallery branch returns the content Uri from data. The camera branch builds a
            // file Uri from cameraFilePath and broadcasts a media scan for it. If neither branch
            // yields a Uri, result stays null and filePathCallback receives a one-element array
            // holding null.
            if (resultCode == RESULT_OK) {
                Uri result = null;
                switch (requestCode) {
                    case REQUEST_CODE_GALLERY:
                        if (data != null) {
                            result = data.getData();
                        }
                        break;
                    case REQUEST_CODE_CAMERA:
                        if (!TextUtils.isEmpty(cameraFilePath)) {
                            File file = new File(cameraFilePath);
                            Uri localUri = Uri.fromFile(file);
                            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                            sendBroadcast(localIntent);
                            result = Uri.fromFile(file);

                            selectedFilePath = cameraFilePath;
                        }
                        break;
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                }
            }
        }
    }
}
