/*
 * ARouter service contract for web page actions: close, refresh, share and open, each given a
 * Context.
 */
package com.allalix.hfs.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface WebJsApi extends IProvider {
    void closeWebPage(Context context);

    void refreshWebPage(Context context);

    void shareWebPage(Context context);

    void openWebPage(Context context);
}
