/*
 * Starts another installed app through its launch intent. When no launch intent is available, it
 * shows the parent download page in WebViewActivity instead.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.content.Intent;

import com.allalix.hfs.Constants;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.utils.CommonUtils;

public class ParentJumpUtil {
    public static void openParentDownload(Context context) {
        Intent parentIntent = CommonUtils.getLaunchIntent(context, "com.allalix.hfs4p");
        jumpWithFallback(context, parentIntent);
    }

    public static void jumpWithFallback(Context context, Intent parentIntent) {
        if (parentIntent != null) {
            context.startActivity(parentIntent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            // The title extra is left empty, and the url is built by Constants.webUrl from the
            // page name.
            intent.putExtra("title", "");
            intent.putExtra("url", Constants.webUrl("downloadParent.html"));
            context.startActivity(intent);
        }
    }
}
