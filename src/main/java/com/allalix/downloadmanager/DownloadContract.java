package com.allalix.downloadmanager;

import android.net.Uri;

/**
 * Where the app's downloads announce their changes: one address a download, CONTENT_URI/&lt;download id&gt;.
 */
public final class DownloadContract {

    public static final Uri CONTENT_URI = Uri.parse("content://com.allalix.downloadmanager/my_downloads");

    private DownloadContract() {
    }
}
