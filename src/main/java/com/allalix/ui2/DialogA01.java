/*
 * Collects title, content, an optional custom view and two button configurations as public fields,
 * then turns them into a dialog through AfdDialogsKt.createDialogA01 when the base class builds
 * it. The configuration function copies each field onto the DialogViewA01 it receives. The
 * negative settings drive the OK button. The positive settings drive the cancel button, or the
 * refuse button once setAlternateButton has been called. Setters return this so calls can be
 * chained before show or buildDialog.
 */
package com.allalix.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DialogA01 extends DialogJava {
    public View contentView;

    /**
     * Both dismiss flags default to true; setPositiveButtonWithDismiss and setAlternateButton
     * change the positive one, and setNegativeButtonWithDismiss changes the negative one.
     */
    public boolean positiveDismisses = true;

    public boolean negativeDismisses = true;

    public String negativeText;

    public DialogInterface.OnClickListener negativeListener;

    public String positiveText;

    public DialogInterface.OnClickListener positiveListener;

    /**
     * Once setAlternateButton sets this, nothing resets it, so later positive-button setters still
     * place their text on the refuse button.
     */
    public boolean alternateMode = false;

    public DialogA01(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public NewDialog createDialog() {
        return AfdDialogsKt.createDialogA01(activity, new Function1<DialogViewA01, Unit>() {
            @Override
            public Unit invoke(DialogViewA01 dialogViewA01) {
                dialogViewA01.setCancelable(cancelable);
                dialogViewA01.setDialogTitle(title);
                dialogViewA01.setContent(content);
                dialogViewA01.setContentView(contentView);
                // Text and dismiss flag are passed as values here, but the click handler reads
                // negativeListener from the field at click time. A listener assigned after the
                // build is therefore the one called, and a null listener makes the handler do
                // nothing.
                dialogViewA01.setOkButton(negativeText, negativeDismisses, new Function1<Dialog, Unit>() {
                    @Override
                    public Unit invoke(Dialog dialog) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        return null;
                    }
                });
                // Chooses the slot for the positive settings; both branches install the same
                // handler and differ only in the view method called.
                if (alternateMode) {
                    dialogViewA01.setRefuseButton(positiveText, positiveDismisses, new Function1<Dialog, Unit>() {
                        @Override
                        public Unit invoke(Dialog dialog) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            return null;
                        }
                    });
                } else {
                    dialogViewA01.setCancelButton(positiveText, positiveDismisses, new Function1<Dialog, Unit>() {
                        @Override
                        public Unit invoke(Dialog dialog) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            return null;
                        }
                    });
                }
                return null;
            }
        });
    }

    public DialogA01 setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * @param listener maybe is null for {@link DialogInterface.OnClickListener}
     */
    public DialogA01 setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    public DialogA01 setPositiveButtonWithDismiss(String positiveText, boolean dismissAfter, DialogInterface.OnClickListener listener) {
        this.positiveDismisses = dismissAfter;
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    /**
     * @param listener maybe is null for {@link DialogInterface.OnClickListener}
     */
    public DialogA01 setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }

    public DialogA01 setNegativeButtonWithDismiss(String negativeText, boolean dismissAfter, DialogInterface.OnClickListener listener) {
        this.negativeDismisses = dismissAfter;
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }

    /**
     * dialog is only set by buildDialog or one of the show methods, so before either runs this
     * does nothing.
     */
    public void dismissDialog() {
        if (this.dialog != null)
            this.dialog.dismiss();
    }


    /**
     * Stores the positive button like setPositiveButtonWithDismiss and also moves the positive
     * button to the refuse slot for every later build.
     */
    public DialogA01 setAlternateButton(String positiveText, boolean dismissAfter, DialogInterface.OnClickListener listener) {
        this.alternateMode = true;
        this.positiveDismisses = dismissAfter;
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }
}
