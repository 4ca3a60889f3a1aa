/*
 * Adapts a Kotlin one-argument function to DialogInterface.OnDismissListener so that IDialog can
 * install it on a Dialog; on each dismiss the function gets the dialog interface, and its result
 * is dropped.
 */
package com.allalix.yxdnaui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

final class IDialog$sam$android_content_DialogInterface_OnDismissListener$0
    implements android.content.DialogInterface.OnDismissListener
{

    public final Function1 function;

    public IDialog$sam$android_content_DialogInterface_OnDismissListener$0(Function1 function1)
    {
        function = function1;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        function.invoke(dialoginterface);
    }
}
