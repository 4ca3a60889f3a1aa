package com.allalix.ui.dialog.alert;

import android.content.Context;

import com.allalix.ui.dialog.YxAlertDialog;

/** Builds the app's alert dialog; see {@link YxAlertDialog.Builder}. */
public class AlertDialogBuilder extends YxAlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
