package com.allalix.hfs.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalix.ui.BrowserProgressBar;

/**
 * Web view client of the app's H5 pages: drives the page's progress bar, keeps http(s) links in the web view and
 * hands other schemes (tel:, weixin:, market:...) to the app that handles them. Given an own host, http(s) links to
 * any other host go to a browsable app too, so that only the app's pages reach the page's bridge.
 */
public class YxWebViewClient extends WebViewClient {

    public BrowserProgressBar progressBar;

    private String ownHost;

    public YxWebViewClient(BrowserProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public YxWebViewClient(BrowserProgressBar progressBar, String ownHost) {
        this(progressBar);
        this.ownHost = ownHost;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.startProgress();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressBar != null) {
            progressBar.finishProgress();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean web = url != null && (url.startsWith("http://") || url.startsWith("https://"));
        if (url == null || web && (ownHost == null || ownHost.equalsIgnoreCase(Uri.parse(url).getHost()))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (web) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app for the scheme: the link does nothing.
        }
        return true;
    }
}
