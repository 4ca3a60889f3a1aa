/*
 * Defines a dialog wrapper contract whose default methods forward to static helpers in
 * DefaultImpls. Those helpers act on whatever Dialog getDialog() returns, so an implementer
 * supplies getDialog and setDialog and inherits the rest. The cancelable flag and the cancel and
 * dismiss listeners go straight to that Dialog, with Kotlin functions wrapped in the adapter
 * classes. The default setContentView and showRightIcon neither attach a view nor show an icon.
 */
package com.allalix.yxdnaui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.UnsupportedErrors;

public interface IDialog
{

    public default void setContentView(@Nullable View view) { DefaultImpls.setContentView2(this, view); }

    public default void setCancelable(boolean flag) { DefaultImpls.setCancelable2(this, flag); }

    /**
     * Each call installs a new adapter on getDialog(), so getDialog() must already return the
     * dialog when a listener is set.
     */
    public default void setOnDismissListener(@NotNull Function1<? super DialogInterface, Unit> listener) { DefaultImpls.setOnDismissListener2(this, listener); }

    public default void setOnCancelListener(@NotNull Function1<? super DialogInterface, Unit> listener) { DefaultImpls.setOnCancelListener2(this, listener); }

    public default void showRightIcon(@Nullable Drawable drawable, @Nullable Function0<Unit> action) { DefaultImpls.showRightIconDefault(this, drawable, action); }

    @NotNull
    public abstract Dialog getDialog();

    public abstract void setDialog(@NotNull Dialog dialog);

    final class DefaultImpls
    {

        public static void setContentView2(IDialog idialog, @Nullable View view)
        {
            // The view is ignored and a fixed message goes to standard output, so content only
            // appears when an implementer overrides setContentView.
            System.out.println("\u5B50\u7C7B\u6CA1\u6709\u5B9E\u73B0\u8BE5\u65B9\u6CD5");
        }

        public static void setCancelable2(IDialog idialog, boolean flag)
        {
            idialog.getDialog().setCancelable(flag);
        }

        public static void setOnDismissListener2(IDialog $this, @NotNull Function1<? super DialogInterface, Unit> function)
        {
            $this.getDialog().setOnDismissListener(new IDialog$sam$android_content_DialogInterface_OnDismissListener$0(function));
        }

        public static void setOnCancelListener2(IDialog $this, @NotNull Function1<? super DialogInterface, Unit> function)
        {
            $this.getDialog().setOnCancelListener(new IDialog$sam$android_content_DialogInterface_OnCancelListener$0(function));
        }

        public static void showRightIconDefault(IDialog idialog, @Nullable Drawable drawable, @Nullable Function0<Unit> action)
        {
        }

        /**
         * Bit 2 of the mask turns action into null, while drawable is always passed as given. A
         * non-null obj goes to UnsupportedErrors.raise and skips showRightIcon entirely.
         */
        public static void showRightIconDefaults(IDialog idialog, Drawable drawable, Function0 action, int i, Object obj)
        {
            if (obj != null)
            {
                UnsupportedErrors.raise("Super calls with default arguments not supported in this target, function: showRightIcon");
                return;
            } else
            {
                idialog.showRightIcon(drawable, (i & 2) != 0 ? null : action);
                return;
            }
        }
    }

}
