/*
 * Reuses DialogA01's fields and setters but builds through AfdDialogsKt.createDialogA02 with a
 * single button. Every positive or negative setter records in positiveSelected which kind was set
 * last. createDialog then shows only that one: the positive settings on the cancel button, or the
 * negative settings on the OK button. setAlternateButton is not overridden, so it leaves
 * positiveSelected unchanged, and alternateMode is never read here.
 */
package com.allalix.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 同A01，但只展示最后设置的一个按钮。
 */
public class DialogA02 extends DialogA01 {

    public DialogA02(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public NewDialog createDialog() {

        return AfdDialogsKt.createDialogA02(activity, new Function1<DialogViewA02, Unit>() {
            @Override
            public Unit invoke(DialogViewA02 dialogViewA02) {
                dialogViewA02.setCancelable(cancelable);
                dialogViewA02.setDialogTitle(title);
                dialogViewA02.setContent(content);
                dialogViewA02.setContentView(contentView);

                // Example: setPositiveButton("Yes", l1) followed by setNegativeButton("No", l2)
                // leaves positiveSelected false, so only "No" appears, on the OK button, and l1 is
                // never attached.
                if (positiveSelected) {
                    dialogViewA02.setCancelButton(positiveText, positiveDismisses, new Function1<Dialog, Unit>() {
                        @Override
                        public Unit invoke(Dialog dialog) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            return null;
                        }
                    });
                } else {
                    dialogViewA02.setOkButton(negativeText, negativeDismisses, new Function1<Dialog, Unit>() {
                        @Override
                        public Unit invoke(Dialog dialog) {
                            if (negativeListener != null) {
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            return null;
                        }
                    });
                }

                return null;
            }
        });
    }


    /**
     * @param listener maybe is null for {@link DialogInterface.OnClickListener}
     */
    @Override
    public DialogA01 setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
        // The overrides keep DialogA01 as their return type, so a chain continues with the
        // parent's declared type, though calls still dispatch to these overrides.
        positiveSelected = true;
        return super.setPositiveButton(positiveText, listener);
    }

    @Override
    public DialogA01 setPositiveButtonWithDismiss(String positiveText, boolean dismissAfter, DialogInterface.OnClickListener listener) {
        positiveSelected = true;
        return super.setPositiveButtonWithDismiss(positiveText, dismissAfter, listener);
    }

    /**
     * @param listener maybe is null for {@link DialogInterface.OnClickListener}
     */
    @Override
    public DialogA01 setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        positiveSelected = false;
        return super.setNegativeButton(negativeText, listener);
    }

    @Override
    public DialogA01 setNegativeButtonWithDismiss(String negativeText, boolean dismissAfter, DialogInterface.OnClickListener listener) {
        positiveSelected = false;
        return super.setNegativeButtonWithDismiss(negativeText, dismissAfter, listener);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
    }

    /**
     * Starts false, so if no button setter is called the OK button is still added, with whatever
     * negativeText and negativeListener hold (null unless set).
     */
    public boolean positiveSelected;
}
