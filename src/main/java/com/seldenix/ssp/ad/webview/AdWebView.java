package com.seldenix.ssp.ad.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView an HTML ad is shown in, with scripts on.
 */
public class AdWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context, AdWebViewClient client) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(client);
    }
}
