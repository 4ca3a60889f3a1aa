/*
 * Wraps a YxAlertDialog showing an animated loading image, a message and a close icon, built once
 * in the constructor so the setters can be called before show. The close icon first notifies the
 * dismiss listener, then dismisses. Dismissing also drops pending messages with code 1003 from the
 * caller's handler, so a queued message for that code is not delivered after the dialog closes.
 */
package com.allalix.hfs.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs.R;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.GlideUtil;

public class GifLoadingDialog {

    public TextView messageView;

    public YxAlertDialog dialog;
    public OnLoadingDialogDismissListener dismissListener;

    public Context context;
    public Handler handler;

    public interface OnLoadingDialogDismissListener {
        void onDismiss();
    }

    public GifLoadingDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initDialog();
    }

    public final void dismissDialog() {
        if (handler != null) {
            handler.removeMessages(1003);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void initDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_intelligent_start_loading, null);
        builder.setCustomView(dialogView);

        ImageView loadingView = dialogView.findViewById(R.id.loading_iv);
        messageView = dialogView.findViewById(R.id.loading_message_tv);
        ImageView closeView = dialogView.findViewById(R.id.close_iv);

        // The drawable is loaded through GlideUtil into the image view; the message starts as a
        // string resource until setMessage replaces it.
        GlideUtil.loadImage(context, R.drawable.practice_start_loading, loadingView);
        messageView.setText(context.getResources().getString(R.string.intelligent_practice_start_loading_msg_first));

        closeView.setOnClickListener((View v) -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            dismissDialog();
        });

        dialog = builder.create();
        // Both built-in dialog buttons are hidden, so only the custom view and its close icon
        // remain.
        dialog.getButton(1).setVisibility(View.GONE);
        dialog.getButton(0).setVisibility(View.GONE);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnDismissListener(OnLoadingDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Calling show while the dialog is already showing does nothing.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
