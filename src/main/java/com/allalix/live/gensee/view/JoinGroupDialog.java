/*
 * A Builder collects the context, the group target and the popup texts, and build() hands that
 * same Builder to the dialog. The dialog reads those fields only when show() runs, so setters
 * called after build() still count. Each show() creates a new YxAlertDialog and keeps only the
 * latest in dialog, which dismissDialog() closes. The positive button takes one of two routes
 * chosen by miniProgram; the negative button only closes the dialog.
 */
package com.allalix.live.gensee.view;

import android.content.Context;
import android.text.TextUtils;

import com.allalix.hfs.utils.QQUtil;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.ui.dialog.YxAlertDialog;

/**
 * After a course sign-up: asks the user to join the course's helper group, through a WeChat mini program
 * (groupTarget the program, groupPath its page) or the QQ group link that groupTarget names.
 */
public class JoinGroupDialog {

    private final Builder builder;
    /**
     * Null until the first show(); each later show() replaces it with the new dialog.
     */
    private YxAlertDialog dialog;

    private JoinGroupDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * free: the course cost nothing (a course taken rather than bought), which the default title tells.
     */
    public void show(boolean free) {
        // An empty or null popupTitle falls back to a default chosen by free, so free=true with no
        // title set gives the first default; a set title wins over both.
        String title = TextUtils.isEmpty(builder.popupTitle) ? (free ? "领取成功" : "报名成功") : builder.popupTitle;
        String buttonText = TextUtils.isEmpty(builder.popupButtonText) ? "加入" : builder.popupButtonText;
        // A null popupContent becomes an empty message rather than being passed on as null.
        dialog = new YxAlertDialog.Builder(builder.context)
                .setTitle(title)
                .setMessage(builder.popupContent == null ? "" : builder.popupContent)
                .setCancelable(builder.cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton(buttonText, (d, which) -> {
                    if (builder.miniProgram) {
                        // The scene argument is WXUtil.pendingScene as it stands when the button
                        // is tapped, not when the dialog was built.
                        WXUtil.shareToWeChat(builder.context, builder.groupTarget, builder.groupPath, null, WXUtil.pendingScene);
                    } else {
                        // miniProgram left at its default false also takes this route, passing
                        // groupTarget as the QQ link.
                        QQUtil.openQqQrLink(builder.groupTarget, builder.context);
                    }
                })
                .create();
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing before the first show() or when the dialog is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private boolean miniProgram;
        private String groupTarget;
        private String groupPath;
        private String popupTitle;
        private String popupPic;
        private String popupContent;
        private String popupButtonText;
        /**
         * Defaults to true, so a dialog whose builder never calls setCancelable can be cancelled.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMiniProgram(boolean miniProgram) {
            this.miniProgram = miniProgram;
            return this;
        }

        public Builder setGroupTarget(String groupTarget) {
            this.groupTarget = groupTarget;
            return this;
        }

        public Builder setGroupPath(String groupPath) {
            this.groupPath = groupPath;
            return this;
        }

        public Builder setPopupTitle(String popupTitle) {
            this.popupTitle = popupTitle;
            return this;
        }

        public Builder setPopupPic(String popupPic) {
            this.popupPic = popupPic;
            return this;
        }

        public Builder setPopupContent(String popupContent) {
            this.popupContent = popupContent;
            return this;
        }

        public Builder setPopupButtonText(String popupButtonText) {
            this.popupButtonText = popupButtonText;
            return this;
        }

        /**
         * false: the dialog is left only through its buttons.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public JoinGroupDialog build() {
            return new JoinGroupDialog(this);
        }
    }
}
