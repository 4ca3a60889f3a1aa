/*
 * Defines a dialog holder whose default methods forward to static helpers in DefaultImpls, and
 * those helpers act on the Android Dialog returned by getDialog. Implementers must supply
 * getDialog and setDialog. The listener helpers wrap Kotlin functions in this package's adapters
 * before registering them on that Dialog.
 */
package com.allalix.ui2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 是展示的基础contract，实现该contract 要求支持三个操作：1。dialog放入的内容，2。dialog是否可关闭，当点击空白处的时候。
 * 3.设置dismiss的事件
 */
public interface IDialog {

    @NotNull
    public Dialog getDialog();

    public void setDialog(@NotNull Dialog dialog);

    public default void setContentView(@Nullable View view) { DefaultImpls.setContentView(this, view); }

    public default void setCancelable(boolean canceledOnTouch) { DefaultImpls.setCancelable(this, canceledOnTouch); }

    public default void setOnDismissListener(@NotNull Function1<? super DialogInterface, Unit> listener) { DefaultImpls.setOnDismissListener(this, listener); }


    public default void setOnCancelListener(@NotNull Function1<? super DialogInterface, Unit> listener) { DefaultImpls.setOnCancelListener(this, listener); }

    public static final class DefaultImpls {
        public static void setContentView(IDialog dialog, @Nullable View contentView) {
            System.out.println("子类没有实现该方法");
        }

        public static void setCancelable(IDialog dialog, boolean canceledOnTouch) {
            // The parameter name points to touch only, but Dialog.setCancelable governs cancelling
            // with the back key, and when false it also stops cancelling by touching outside.
            dialog.getDialog().setCancelable(canceledOnTouch);
        }

        public static void setOnDismissListener(IDialog dialog, @NotNull Function1<? super DialogInterface, Unit> listener) {
            Dialog target = dialog.getDialog();
            DialogInterface.OnDismissListener dismissListener = new DismissListenerAdapter(listener);
            // A Dialog keeps a single dismiss listener, so each call replaces the one set before.
            target.setOnDismissListener(dismissListener);
        }


        public static void setOnCancelListener(IDialog dialog, @NotNull Function1<? super DialogInterface, Unit> listener) {
            dialog.getDialog().setOnCancelListener(new CancelListenerAdapter(listener));
        }
    }
}
