/*
 * Shows a custom dialog built from an inflated ticket layout with content text, optional time and
 * count text, an OK button, an optional cancel button and a close icon. showDialog hands
 * buildContent to the dialog helper as its content builder. buildContent wires each button to a
 * handler that dismisses the dialog before running the caller's action. showDialog$default fills
 * in defaults for omitted arguments from a bit mask.
 */
package com.allalix.career;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allalix.utils.extensions.ViewExtKt;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.CustomDialogView;
import com.allalix.yxdnaui.NewDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TicketDialog {

    /**
     * Dismisses first and then runs the action; onOkClick and onCloseClick follow the same order.
     */
    public static Unit onCancelClick(CustomDialogView dialogView, Function0<Unit> cancelAction, View clicked) {
        dialogView.getDialog().dismiss();
        cancelAction.invoke();
        return Unit.INSTANCE;
    }

    public static Unit emptyOkAction() {
        return Unit.INSTANCE;
    }

    public static Unit emptyCloseAction() {
        return Unit.INSTANCE;
    }

    public static Unit buildContent(Activity activity, SpannableStringBuilder contentText, String timeText, String okText,
            Function0<Unit> okAction, boolean cancelHide, Function0<Unit> cancelAction, SpannableStringBuilder countText,
            Function0<Unit> closeAction, CustomDialogView dialogView) {
        // Inflated without a parent, so the root's layout params are not resolved until
        // setContentView attaches it.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_career_evaluation_ticket, null, false);
        // Makes the container's parent transparent, so only the inflated layout's own background
        // shows.
        ViewParent parent = dialogView.findViewById(R.id.container).getParent();
        ((View) parent).setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        dialogView.setContentView(contentView);
        // Views are looked up only after setContentView, because the inflated layout must be
        // attached to the dialog view before its children can be found there.
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
        // A null content leaves the text view as the layout defines it; otherwise 14 characters
        // stay centered and 15 are start-aligned.
        if (contentText != null) {
            tvContent.setText(contentText);
            // Longer content is aligned to the start, short content is centered
            tvContent.setGravity(contentText.length() > 14 ? Gravity.START : Gravity.CENTER);
        }
        TextView tvTime = (TextView) dialogView.findViewById(R.id.tvTime);
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the time
        // row; the count row below follows the same rule.
        if (TextUtils.isEmpty(timeText)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeText);
        }
        TextView okBtn = (TextView) dialogView.findViewById(R.id.okBtn);
        okBtn.setText(okText);
        ViewExtKt.onClick(okBtn, clicked -> onOkClick(dialogView, okAction, clicked));
        View cancelBtn = (TextView) dialogView.findViewById(R.id.cancelBtn);
        // Hiding only removes the cancel button from view; its click handler is still set.
        cancelBtn.setVisibility(cancelHide ? View.GONE : View.VISIBLE);
        ViewExtKt.onClick(cancelBtn, clicked -> onCancelClick(dialogView, cancelAction, clicked));
        TextView tvCount = (TextView) dialogView.findViewById(R.id.tvCount);
        if (TextUtils.isEmpty(countText)) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(countText);
        }
        View ivClose = dialogView.findViewById(R.id.ivClose);
        ViewExtKt.onClick(ivClose, clicked -> onCloseClick(dialogView, closeAction, clicked));
        return Unit.INSTANCE;
    }

    public static Unit onOkClick(CustomDialogView dialogView, Function0<Unit> okAction, View clicked) {
        dialogView.getDialog().dismiss();
        okAction.invoke();
        return Unit.INSTANCE;
    }

    public static Unit emptyCancelAction() {
        return Unit.INSTANCE;
    }

    public static Unit onCloseClick(CustomDialogView dialogView, Function0<Unit> closeAction, View clicked) {
        dialogView.getDialog().dismiss();
        closeAction.invoke();
        return Unit.INSTANCE;
    }

    /**
     * Shows the dialog, replacing every argument whose bit is set in mask with its default.
     */
    public static void showDialog$default(TicketDialog dialog, Activity activity, SpannableStringBuilder contentText,
            String timeText, String okText, boolean cancelHide, Function0<Unit> cancelAction, Function0<Unit> okAction,
            Function0<Unit> closeAction, SpannableStringBuilder countText, int mask, Object marker) {
        // Bit 0x2 defaults contentText, 0x4 timeText, 0x10 sets cancelHide to false, 0x20, 0x40
        // and 0x80 turn the cancel, OK and close actions into no-ops, and 0x100 defaults
        // countText; activity and okText are always passed as given. Example: mask 0x1E0 keeps the
        // caller's content, time and cancelHide but uses no-op actions and no count text.
        dialog.showDialog(activity, (mask & 2) != 0 ? null : contentText, (mask & 4) != 0 ? null : timeText, okText,
                (mask & 0x10) != 0 ? false : cancelHide,
                (mask & 0x20) != 0 ? TicketDialog::emptyCancelAction : cancelAction,
                (mask & 0x40) != 0 ? TicketDialog::emptyOkAction : okAction,
                (mask & 0x80) != 0 ? TicketDialog::emptyCloseAction : closeAction,
                (mask & 0x100) != 0 ? null : countText);
    }

    public final void showDialog(@Nullable Activity activity, @Nullable SpannableStringBuilder contentText, @Nullable String timeText, @NotNull String okText, boolean cancelHide, @NotNull Function0<Unit> cancelAction, @NotNull Function0<Unit> okAction, @NotNull Function0<Unit> closeAction, @Nullable SpannableStringBuilder countText) {
        // With a null activity nothing is shown and no action ever runs.
        if (activity != null) {
            NewDialog showCustomDialog = AfdDialogsKt.showCustomDialog(activity, dialogView -> buildContent(activity, contentText, timeText, okText, okAction, cancelHide, cancelAction, countText, closeAction, dialogView));
            // applyTop is called only when the helper returned a dialog.
            if (showCustomDialog != null) {
                showCustomDialog.applyTop();
            }
        }
    }
}
