/*
 * Hosts a customer-service web page in a WebView. It loads the URL passed in the launching intent
 * when the device has a network, and otherwise shows a no-network view instead. The title bar's
 * right item opens a dialog that can copy a report email address to the clipboard. When the page
 * asks for a file, the chrome client starts a system content picker with
 * FILE_CHOOSER_REQUEST_CODE. onActivityResult then hands the picked URIs to whichever stored
 * callback is pending and clears it. Page script can also call back into the activity through the
 * exposed JavaScript object.
 */
package com.allalix.hfs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar3a;

import kotlin.Unit;

public class KeFuWebViewActivity extends BaseActivity {
    /**
     * Intent extra key for the page address read in onCreate.
     */
    public static final String URL_KEY = "url";
    /**
     * Request code shared by both pickers; onActivityResult ignores results carrying any other
     * code.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    public WebView webView;
    public View noNetworkView;
    public String url;
    /**
     * Pending multi-URI callback from onShowFileChooser. It is set before a picker opens, cleared
     * once a result is delivered, and takes precedence over fileUploadCallback in
     * onActivityResult.
     */
    public ValueCallback<Uri[]> fileUploadCallbackArray;
    /**
     * Pending single-URI callback from the openFileChooser overloads, cleared after its result is
     * delivered.
     */
    public ValueCallback<Uri> fileUploadCallback;
    public YxTitleBar3a titleBar23;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_fu_webview);
        webView = findViewById(R.id.webview);
        titleBar23 = findViewById(R.id.title);
        noNetworkView = findViewById(R.id.rl_no_network_webview);
        url = getIntent().getStringExtra(URL_KEY);

        // Shows a report-address dialog; the positive button copies the address as plain text and
        // shows a toast, and the negative button only closes it.
        titleBar23.getRightTitleView().setOnClickListener(v -> {
            AfdDialogsKt.createDialog1a(this, dialogView1a -> {
                dialogView1a.setDialogTitle("举报邮箱");
                dialogView1a.setContent("您可以将举报相关内容发送至邮箱report@mail.example");
                dialogView1a.setPositiveButton("复制邮箱", true, dialog -> {
                    ClipData clipData = ClipData.newPlainText("Label", "report@mail.example");
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(clipData);
                    showToast("复制成功");
                    return Unit.INSTANCE;
                });
                dialogView1a.setNegativeButton("取消", true, dialog -> Unit.INSTANCE);
                return Unit.INSTANCE;
            }).show();
        });

        // Settings are applied even when offline, so the WebView is configured before any page can
        // load.
        configureWebSettings();
        // Connectivity is checked only once here. When offline, initWebView is never called in
        // this activity instance, so no clients are attached and nothing loads.
        if (NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            initWebView(url);
        } else {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }

    }

    public final void initWebView(String initUrl) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the bar keeps its previous text.
                if (!TextUtils.isEmpty(title)) {
                    titleBar23.getTitleView().setText(title);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(
                    WebView view, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Only the MIME type of the platform-built intent is used; openChooserForType
                // builds the actual picker intent.
                Intent intent = fileChooserParams.createIntent();
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                // Stored so onActivityResult can deliver the picked URIs later; returning true
                // tells WebView the callback will be answered.
                fileUploadCallbackArray = filePathCallback;

                openChooserForType(intent.getType()); // 传递 MIME 类型
                return true;
            }

            // Each of these overloads takes a single-URI callback and opens the image-only picker,
            // whatever accept type is given.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileUploadCallback = valueCallback;
                openImageChooser();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileUploadCallback = valueCallback;
                openImageChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileUploadCallback = valueCallback;
                openImageChooser();
            }
        });

        // 加载 URL
        webView.loadUrl(initUrl);

        //与js交互
        webView.addJavascriptInterface(this, "moorJsCallBack");


        // Every navigation is reloaded into this same WebView; returning true cancels the original
        // load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                KeFuWebViewActivity.this.webView.loadUrl(url);
                return true;
            }
        });
    }
    //处理文件选择结果，选择的文件路径通过回调返回
    @TargetApi(21)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Acts only on its own request code while a multi-URI callback is pending; otherwise it
        // does nothing.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && fileUploadCallbackArray != null) {
            // Stays null when the user cancels or no data comes back, which WebView reads as no
            // file chosen.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select results arrive as clip items; for example, three picked images give
                // a three-entry array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When a single data URI is present, it replaces any clip list built above, so the
                // result has one entry.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            // Clearing the callback after use keeps a later result from being delivered to it
            // twice.
            fileUploadCallbackArray.onReceiveValue(results);
            fileUploadCallbackArray = null;
        }
    }

    public final void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    public final void openChooserForType(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if ("image/*".equals(mimeType)) {
            intent.setType("image/*");
        } else {
            intent.setType("*/*"); // 默认支持所有类型
        }
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    public final void configureWebSettings() {
        // This static switch applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(true);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Cached content is used when present, even if expired, and the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);// 禁用文件访问
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Called from page script through the moorJsCallBack object. Once both storage permissions are
     * granted, it calls the page's initAllUpload with the received string inside single quotes and
     * ignores the script's result.
     */
    @JavascriptInterface
    public void checkPermission(final String paramsStr) {
        PermissionUtil.Companion.create(this).setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .checkPermissions(PermissionFunctions.asFunction(new OnGrantedListener() {
                    @Override
                    public void onGranted() {
                        webView.evaluateJavascript("javascript:initAllUpload('" + paramsStr + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                }));

    }

    /**
     * Called by the page through the same object to show a toast when the chat session closes.
     */
    @JavascriptInterface
    public void onCloseEvent() {
        Toast.makeText(this, "JS回调会话已关闭", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or results arriving with no pending callback, get only the
        // base class handling.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || (fileUploadCallback == null && fileUploadCallbackArray == null)) {
            return;
        }

        // Used only by the single-URI path; the array path re-reads the intent in
        // handleFileChooserResult.
        Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;

        // When both callbacks are set, the array callback wins and the single one stays pending.
        if (fileUploadCallbackArray != null) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(result);
            fileUploadCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and falls through to default handling only when
        // there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
