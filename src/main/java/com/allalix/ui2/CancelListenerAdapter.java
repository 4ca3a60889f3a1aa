/*
 * Bridges a Kotlin single-argument function to Android's cancel callback, passing the cancelled
 * dialog to it and ignoring whatever it returns.
 */
package com.allalix.ui2;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/**
 * Listener的适配器。
 */
final class CancelListenerAdapter implements DialogInterface.OnCancelListener {
    public final Function1 function;

    public CancelListenerAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        function.invoke(dialog);
    }
}
