/*
 * Lets a Kotlin single-argument function serve as an Android dismiss listener; each dismissal
 * invokes it with the dialog and discards its result.
 */
package com.allalix.ui2;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/**
 * Listener的适配器。
 */
final class DismissListenerAdapter implements DialogInterface.OnDismissListener {
    public final Function1 function;

    public DismissListenerAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        function.invoke(dialog);
    }
}
