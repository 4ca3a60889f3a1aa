/*
 * Renders an HTML string into a web view that fills its parent. render reuses the given view group
 * when it is already a WebView; otherwise it creates a view with createView and adds it to the
 * group. It then loads the string as HTML content.
 */
package com.seldenix.ssp.ad.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raldador.templatesdk.re.core.AdTemplateModel;
import com.raldador.templatesdk.re.core.ComponentArchive;
import com.raldador.templatesdk.re.core.LayoutSource;

public final class HtmlComponent extends com.raldador.templatesdk.re.core.Archive {

    public HtmlComponent(LayoutSource layoutSource) {
        super(layoutSource);
    }

    /**
     * 创建用于加载内容的WebView
     */
    @Override
    public final ViewGroup createView(Context context) {
        AdWebView webView = new AdWebView(context, new AdWebViewClient());
        // MATCH_PARENT in both directions makes the view fill whatever container it is added to.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }
    @Override
    public final Class<String> getDataType() {
        return String.class;
    }

    @Override
    public final ComponentArchive render(Context context, ViewGroup viewGroup, Object data, AdTemplateModel adTemplateModel) {
        String url = (String) data;
        ViewGroup webViewLayout;

        if (viewGroup instanceof WebView) {
            webViewLayout = viewGroup;
        } else {
            webViewLayout = createView(context);
            viewGroup.addView(webViewLayout);
        }
        WebView webView = (WebView) webViewLayout;

        // The string is loaded as the document itself, with no base URL and no history URL, as
        // text/html in utf-8.
        webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        // No archive is returned; the content exists only in the web view.
        return null;
    }
}
