package com.allalix.ui.dialog.builder;

import android.content.Context;
import android.view.View;

import com.allalix.ui.dialog.YxAlertDialog;

/** Builds the app's alert dialog; see {@link YxAlertDialog.Builder}. */
public class AlertDialogBuilder extends YxAlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /** The dialog's body view, in place of the message. */
    public AlertDialogBuilder setView(View view) {
        setCustomView(view);
        return this;
    }

    public AlertDialogBuilder setContentView(View view) {
        setCustomView(view);
        return this;
    }
}
