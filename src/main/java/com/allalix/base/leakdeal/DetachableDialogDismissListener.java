/*
 * Wraps a dialog dismiss listener, but the wrapped listener is told about the dismissal from a
 * window-detach callback, not from onDismiss. onDismiss only drops the wrapped listener. If the
 * dialog's dismiss event arrives before the decor view detaches, the detach callback finds null
 * and skips the notification. Notification therefore needs addDetachListener to have been called,
 * and the field must still be set when the window detaches.
 */
package com.allalix.base.leakdeal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

public final class DetachableDialogDismissListener implements DialogInterface.OnDismissListener {
    public DialogInterface.OnDismissListener delegate;

    public DetachableDialogDismissListener(DialogInterface.OnDismissListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the wrapped listener without calling it, so a detach callback that runs
        // afterwards has nothing to notify.
        if (delegate != null) {
            // the delegate is only notified from the window detach callback
            delegate = null;
        }
    }

    public static DetachableDialogDismissListener wrap(
            DialogInterface.OnDismissListener delegate) {

        return new DetachableDialogDismissListener(delegate);
    }

    public void addDetachListener(final Dialog dialog) {
        // The callback is registered on the decor view's ViewTreeObserver, so the dialog must have
        // a window at this point.
        dialog.getWindow().getDecorView()
                .getViewTreeObserver()
                .addOnWindowAttachListener(
                        new ViewTreeObserver.OnWindowAttachListener() {

                            @Override
                            public void onWindowDetached() {
                                if (delegate != null) {
                                    // Passes the dialog captured by addDetachListener, since no
                                    // DialogInterface comes with a detach event.
                                    delegate.onDismiss(dialog);
                                    // Cleared so a second detach does not notify again.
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
