/*
 * Callbacks for a custom progress dialog: createDialog builds it with an initial progress value
 * and a cancel action, and onProgress receives a dialog to refresh with a new value.
 */
package com.zalnenia.checkupdate.callback;

import android.app.Dialog;
import android.content.Context;

import com.zalnenia.checkupdate.builder.UpdateInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Builds and updates the app's own download progress dialog. */
public interface CustomDownloadingDialogListener {

    Dialog createDialog(Context context, int progress, UpdateInfo updateInfo, Function0<Unit> onCancel);

    void onProgress(Dialog dialog, int progress, UpdateInfo updateInfo);
}
