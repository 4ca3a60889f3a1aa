/*
 * Wraps a dialog cancel listener. The first cancel is forwarded to the wrapped listener, and the
 * wrapper then drops it. addDetachListener hooks the dialog's decor view so that a window detach
 * also drops the wrapped listener. After that, a later cancel reaches nothing.
 */
package com.allalix.base.leakdeal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

public final class DetachableDialogCancelListener implements DialogInterface.OnCancelListener {
    public DialogInterface.OnCancelListener delegate;

    public DetachableDialogCancelListener(DialogInterface.OnCancelListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (delegate != null) {
            delegate.onCancel(dialog);
            // Cleared after forwarding, so a repeated cancel is not passed on and the wrapper
            // stops holding the listener.
            delegate = null;
        }
    }

    public static DetachableDialogCancelListener wrap(
            DialogInterface.OnCancelListener delegate) {

        return new DetachableDialogCancelListener(delegate);
    }

    public void addDetachListener(final Dialog dialog) {
        // getWindow() is used without a check, so the dialog must already have a window when this
        // is called.
        dialog.getWindow().getDecorView()
                .getViewTreeObserver()
                .addOnWindowAttachListener(
                        new ViewTreeObserver.OnWindowAttachListener() {

                            @Override
                            public void onWindowDetached() {
                                if (delegate != null) {
                                    // Only drops the reference. Unlike the dismiss wrapper,
                                    // nothing is reported to the listener on detach.
                                    delegate = null;
                                }
                            }

                            @Override
                            public void onWindowAttached() {
                                // nothing to do
                            }
                        });
    }
}
