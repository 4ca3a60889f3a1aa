package com.allalix.yxdnaui;

import android.app.Dialog;
import android.content.DialogInterface;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds one dialog for its whole life and forwards each call to a DialogExtKt helper on it.
 */
public final class NewDialog
{

    @NotNull
    public final Dialog dialog;

    public NewDialog(@NotNull Dialog dialog)
    {
        this.dialog = dialog;
    }

    @NotNull
    public final Dialog getDialog()
    {
        return dialog;
    }

    public final void applyDefaults()
    {
        DialogExtKt.showSafely(dialog);
    }

    public final void applyTop()
    {
        DialogExtKt.showWithAdaptiveWidth(dialog);
    }

    public final void applyBottom()
    {
        DialogExtKt.dismissSafely(dialog);
    }

    public final void applyWidth(int width)
    {
        DialogExtKt.showWithWidth(dialog, width);
    }

    public final void applySize(int width, int height)
    {
        DialogExtKt.showWithSize(dialog, width, height);
    }

    public final void applyCenter()
    {
        DialogExtKt.showExclusive(dialog);
    }

    public final void applyOffset(int width, int height)
    {
        DialogExtKt.showExclusiveWithSize(dialog, width, height);
    }

    public final void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener)
    {
        // This replaces the dialog's single dismiss listener; null clears it. Listeners set
        // through IDialog on the same dialog are overwritten too.
        dialog.setOnDismissListener(listener);
    }

    public final void applyAdaptiveWidth()
    {
        DialogExtKt.dismissSafely(dialog);
    }

    /** Shows the dialog at the standard width (see DialogExtKt.showWithAdaptiveWidth). */
    public final void show()
    {
        DialogExtKt.showWithAdaptiveWidth(dialog);
    }

    /** Shows the dialog at the standard width after dismissing the one shown before this way. */
    public final void display()
    {
        DialogExtKt.showExclusive(dialog);
    }

    /** Dismisses the dialog if it is still attached to a window. */
    public final void dismiss()
    {
        DialogExtKt.dismissSafely(dialog);
    }

    /** Plain show at the window's own size; for when no live activity is at hand. */
    public final void showWithoutActivity()
    {
        DialogExtKt.showSafely(dialog);
    }
}
