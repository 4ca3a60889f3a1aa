/*
 * Installs one internal WebViewClient when the view is built and never replaces it.
 * setWebViewClient is overridden so it only stores the caller's client, and the internal client
 * forwards events to that stored client. Page start, finish and error go first to the Listener and
 * then to the stored client. Whether a URL load is overridden is decided by the stored client
 * alone. The class also has settings switches, scroll-delta callbacks and a release that detaches
 * and destroys the view.
 */
package com.allalix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the app's H5 pages: cookie and mixed-content switches, an optional page listener next to the
 * screen's own WebViewClient, scroll callbacks and a release that frees the view.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

        void onExternalPageRequest(String url);
    }

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    /**
     * The internal client reads these fields at each event, so setting them at any time takes
     * effect from the next event.
     */
    private Listener listener;
    private WebViewClient customWebViewClient;
    private OnScrollChangedCallback onScrollChangedCallback;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calling super bypasses the override below. Calling setWebViewClient here would only
        // store the client in customWebViewClient, and the WebView would never get it.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
                if (customWebViewClient != null) {
                    customWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
                if (customWebViewClient != null) {
                    customWebViewClient.onPageFinished(view, url);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onPageError(errorCode, description, failingUrl);
                }
                if (customWebViewClient != null) {
                    customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no stored client the result is false, and the WebView loads the URL itself.
                // The deprecated and request-based overloads are forwarded separately, so the
                // stored client sees whichever one the system calls.
                return customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * The client gets the page events after the listener; null removes it.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // The internal client stays installed; this only changes where it forwards events.
        customWebViewClient = client;
    }

    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
        if (listener != null) {
            // The download listener is a lambda that hands each download request to this page
            // listener.
            setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                    listener.onDownloadRequested(url, userAgent, contentDisposition, mimeType, contentLength));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings settings = getSettings();
        // JavaScript and DOM storage are switched on, while file access is switched off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is a single process-wide instance, so this switch applies to every WebView
        // in the app, not only this one.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        // Unlike the switch above, the third-party cookie setting is kept per WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        // Only two mixed-content modes are used: true allows mixed content always, and false never
        // allows it.
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            // The callback gets the change rather than the position. For example, scrolling from
            // top 100 to top 160 gives dy = 60, and scrolling back gives -60.
            onScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    /**
     * Detaches the view and frees the page; the view is unusable afterwards.
     */
    public void release() {
        // References are cleared first so that no callback reaches the listener or client while
        // the page is torn down.
        listener = null;
        customWebViewClient = null;
        onScrollChangedCallback = null;
        stopLoading();
        // The view is taken out of its parent before destroy, because WebView.destroy expects a
        // view that is no longer in the hierarchy.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    public void onDestroy() {
        // onDestroy does exactly what release does.
        release();
    }
}
