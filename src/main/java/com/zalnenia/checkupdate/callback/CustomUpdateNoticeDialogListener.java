/*
 * Callback that returns the update notice Dialog; onCommit and onCancel are the actions its
 * buttons run to accept or decline the update.
 */
package com.zalnenia.checkupdate.callback;

import android.app.Dialog;
import android.content.Context;

import com.zalnenia.checkupdate.builder.UpdateInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Builds the app's own "new version" dialog. */
public interface CustomUpdateNoticeDialogListener {

    Dialog createDialog(Context context, UpdateInfo updateInfo, Function0<Unit> onCommit, Function0<Unit> onCancel);
}
