/*
 * Callback that returns a ready Dialog for a failed download; the two functions are the actions
 * its buttons run, retrying the download or giving up.
 */
package com.zalnenia.checkupdate.callback;

import android.app.Dialog;
import android.content.Context;

import com.zalnenia.checkupdate.builder.UpdateInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Builds the app's own "download failed" dialog. */
public interface CustomDownloadFailedListener {

    Dialog getCustomDownloadFailedDialog(Context context, UpdateInfo updateInfo, Function0<Unit> onRetry, Function0<Unit> onCancel);
}
