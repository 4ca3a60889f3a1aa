/*
 * Wraps one Android Dialog, fixed at construction, and forwards showing, hiding, dismissing,
 * styling and window sizing to helper functions in DialogExtKt. DialogJava uses it to choose
 * between window and fullscreen display.
 */
package com.allalix.ui2;

import android.app.Dialog;
import android.content.DialogInterface;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DialogJava的展示交给此dialog来负责，包括dialog是展示全屏还是小框。
 * 该class用来包裹一下Dialog.
 */
public final class NewDialog {

    public void show() {
        DialogExtKt.show(dialog);
    }


    /**
     * Calls the same helper as hide, so the two behave alike.
     */
    public void hideQuietly() {
        DialogExtKt.hide(dialog);
    }

    public void applyStyle(int style) {
        DialogExtKt.applyStyle(dialog, style);
    }

    public void setWindowSize(int width, int height) {
        DialogExtKt.setWindowSize(dialog, width, height);
    }

    public void showFullscreen() {
        DialogExtKt.showFullscreen(dialog);
    }

    public void showWithWindowSize(int width, int height) {
        DialogExtKt.showWithWindowSize(dialog, width, height);
    }

    @NotNull
    public final Dialog dialog;

    @NotNull
    public final Dialog getDialog() {
        return this.dialog;
    }

    public NewDialog(@NotNull Dialog dialog) {
        this.dialog = dialog;
    }


    public void dismiss() {
        DialogExtKt.dismiss(dialog);
    }

    public void hide() {
        DialogExtKt.hide(dialog);
    }


    /**
     * Goes straight to the Dialog rather than through DialogExtKt; passing null clears the
     * listener.
     */
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.dialog.setOnDismissListener(listener);
    }
}
