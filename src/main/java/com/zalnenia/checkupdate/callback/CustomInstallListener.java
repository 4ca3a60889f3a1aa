package com.zalnenia.checkupdate.callback;

import android.content.Context;
import android.net.Uri;

/** Installs the downloaded package in place of the system installer. */
public interface CustomInstallListener {

    void install(Context context, Uri apk);
}
