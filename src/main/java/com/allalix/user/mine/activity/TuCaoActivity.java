/*
 * Shows a feedback web page in a WebView, posting the user's nickname, id and avatar to it as form
 * data, and passes images the user picks back to the page's file input. onCreate reads the user
 * fields from HfsCommonPref and builds postData before initWebView posts it, so that order must be
 * kept. When the page asks for a file, the chrome client stores the callback and openImageChooser
 * requests storage permission before launching a picker. onActivityResult, or the refusal branch,
 * then answers the callback and clears it. Back presses walk the WebView history unless
 * closeOnBack is set, and onDestroy detaches the clients and tears the WebView down.
 */
package com.allalix.user.mine.activity;

import android.content.Intent;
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

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.user.R;
import com.allalix.utils.NetWorkStateUtils;

import java.io.File;

import kotlin.Unit;

/**
 * 用户反馈（吐槽）页面。
 */
public class TuCaoActivity extends BaseActivity {
    private static final String TAG = TuCaoActivity.class.getSimpleName();
    private static final boolean DEBUG_ENABLED = false;

    /**
     * onActivityResult answers the page for REQUEST_PICK_IMAGE and REQUEST_CAPTURE_IMAGE results.
     */
    private static final int REQUEST_PICK_IMAGE = 0x01;
    private static final int REQUEST_CAPTURE_IMAGE = 0x02;
    private static final int REQUEST_EXTRA = 0x03;
    /**
     * Pending callback for the single-Uri openFileChooser path; uploadCallbackArray holds the one
     * for onShowFileChooser. Each is answered once and then set to null, so a later result cannot
     * reach a stale callback.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * When true, back closes the activity at once instead of walking the WebView history.
     */
    private boolean closeOnBack = false;
    /**
     * Read when a capture result arrives, to build the file Uri handed to the page.
     */
    private String cameraImagePath;
    private String lastImagePath;

    private WebViewClient webViewClient;
    private WebView webView;

    private BrowserProgressBar progressBar;
    private View noNetworkView;
    private String openId;
    private String nickname;
    private String avatarUrl;
    /**
     * URL-encoded form body, built in onCreate and sent by initWebView.
     */
    private String postData;

    /**
     * Pick image from gallery
     */
    private void openImageChooser() {
        // Wraps the gallery launch so the permission-granted lambda below can run it.
        final OnGrantedListener listener = new OnGrantedListener() {
            @Override
            public void onGranted() {
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                galleryIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(galleryIntent, "Image Chooser"), REQUEST_PICK_IMAGE);
            }
        };
        // The Kotlin callbacks must return Unit.INSTANCE to satisfy their Kotlin function type.
        // A refusal answers the pending callback with null, as a cancelled pick does.
        PermissionUtil.Companion.with(this)
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE"
                        , "android.permission.READ_EXTERNAL_STORAGE"
                ).requestWithSettings(() -> {
            listener.onGranted();
            return Unit.INSTANCE;
        }, () -> {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
            return Unit.INSTANCE;
        });
    }


    private void initWebView() {

        webView = (WebView) findViewById(R.id.webview);
        // The page needs JavaScript and DOM storage. LOAD_NO_CACHE makes each load fetch from the
        // network rather than from the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSavePassword(false);

        // On API levels 11 to 16, these three named JavaScript interfaces are removed from the
        // WebView before any page is loaded.
        if (android.os.Build.VERSION.SDK_INT > 10 && android.os.Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            // MIXED_CONTENT_COMPATIBILITY_MODE lets an HTTPS page load some HTTP content as the
            // WebView decides. The setter exists only from Lollipop on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 进度条
        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);

        noNetworkView = findViewById(R.id.rl_no_network_webview);
        // Connectivity is checked once, at setup. Without a connection the no-network view is
        // shown and nothing is posted. Nothing in this class reloads the page when the network
        // returns.
        if (NetWorkStateUtils.isNetworkConnected(this)) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            // Students and other users are sent to different product pages. Both receive the same
            // postData as the body of an HTTP POST.
            if (HfsCommonPref.isStudent()) {
                webView.postUrl("https://support.qq.com/products/YOUR_PRODUCT_ID_1?d-wx-push=1", postData.getBytes());
            } else {
                webView.postUrl("https://support.qq.com/products/YOUR_PRODUCT_ID_2?d-wx-push=1", postData.getBytes());
            }
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

        // YxWebViewClient receives the progress bar, which it is given to update.
        webViewClient = new YxWebViewClient(progressBar);
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {

            // Storing the callback before openImageChooser lets either the result path or the
            // refusal path answer it. Returning true tells the WebView that this code will call
            // filePathCallback.
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadCallbackArray = filePathCallback;
                openImageChooser();

                return true;
            }

            // This is not an override of the public WebChromeClient API. Older WebView versions
            // call a method with this name and signature, so it must not be renamed.
            @SuppressWarnings({"unused", "UnusedParameters"})
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadCallback = uploadMsg;

                openImageChooser();
            }
        });

    }

    private void initViews() {
        YxTitleContainer yxTitleContainer = (YxTitleContainer) findViewById(R.id.title);
        // Mirrors onKeyDown: finish when closeOnBack is set, otherwise go back in history if
        // possible, otherwise finish.
        yxTitleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onBackClick() {
                if (closeOnBack) {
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

    @Override
    public void destroy() {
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
        if (requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_CAPTURE_IMAGE) {
            // A result that arrives with no pending callback is ignored.
            if (uploadCallback == null && uploadCallbackArray == null) {
                return;
            }
            // A cancel or failure answers with null, which the page takes as no file chosen. Both
            // callbacks are then nulled, so the RESULT_OK branch below skips them.
            if (resultCode != RESULT_OK) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue(null);
                    uploadCallbackArray = null;
                }
            }

            if (resultCode == RESULT_OK) {
                Uri uri = null;
                switch (requestCode) {
                    case REQUEST_PICK_IMAGE: {
                        // If data is null or carries no Uri, uri stays null and null is passed on.
                        if (data != null) {
                            uri = data.getData();
                        }
                        break;
                    }
                    case REQUEST_CAPTURE_IMAGE: {
                        if (!TextUtils.isEmpty(cameraImagePath)) {
                            File imageFile = new File(cameraImagePath);
                            Uri result = Uri.fromFile(imageFile);
                            // Asks the media scanner to index the captured file. lastImagePath
                            // records it.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                            uri = Uri.fromFile(imageFile);
                            lastImagePath = cameraImagePath;
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(uri);
                    uploadCallback = null;
                }
                // The array path wraps the single Uri, so a null uri is delivered as new
                // Uri[]{null} rather than as null.
                if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue(new Uri[]{uri});
                    uploadCallbackArray = null;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tu_cao);
        // These fields must be set before initWebView runs, because initWebView posts postData
        // built from them.
        openId = HfsCommonPref.getUserId();
        boolean isStudent = HfsCommonPref.isStudent();
        if (isStudent) {
            // An empty nickname falls back to the fixed "未设置昵称" text.
            nickname = HfsCommonPref.getNickname().isEmpty() ? "未设置昵称" : HfsCommonPref.getNickname();
        } else {
            // Non-students see a masked phone number instead. The regex keeps the first three and
            // last four digits of an 11-digit run, so "12345678901" becomes "123****8901".
            nickname = HfsCommonPref.getPhoneNumber().isEmpty() ? "未设置昵称" : HfsCommonPref.getPhoneNumber().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        // An empty avatar falls back to a fixed default URL.
        avatarUrl = HfsCommonPref.getAvatar().isEmpty() ?
                "http://storage-test.example/D762CECD-D4E5-46E9-9F3E-E069AE87ABD9@base@tag=imgScale&w=100?KSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1512992816&Signature=YOUR_SIGNATURE"
                : HfsCommonPref.getAvatar();
        // Values are URL encoded before joining, so an "&" or "=" inside one of them stays in its
        // own form field.
        postData = "nickname=" + Uri.encode(nickname) + "&openid=" + Uri.encode(openId) + "&avatar=" + Uri.encode(avatarUrl);

        initViews();
        initWebView();
    }

    @Override
    public void onDestroy() {
        // The clients and download listener are detached before destroy, so no callback reaches
        // this activity during teardown. Nulling webView afterwards makes onKeyDown stop handling
        // back.
        super.onDestroy();
        if (webView != null) {
            webViewClient = null;
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when it navigated back. The finish paths still fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            if (closeOnBack) {
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets later getIntent calls see the new intent. Only the title bar listener is
        // set again; the page is not reloaded.
        setIntent(intent);
        initViews();
    }
}
