/*
 * Builds a transparent-background alert dialog from the default_alert_dialog layout. The Builder
 * gathers a title, a message or custom view, two button texts with click listeners, and cancel and
 * dismiss settings; create() inflates the layout, wires it and sizes it to the screen. The
 * constructor is private, so create() is the only way to get a dialog, and it fills the
 * contentView, commitButton and cancelButton fields that getButton and the static accessors read.
 * The button click handlers read the Builder's listener and auto-dismiss fields when a click
 * happens, not when the dialog is created.
 */
package com.zalnenia.checkupdate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.zalnenia.checkupdate.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CheckUpdateBaseDialog extends Dialog {


    /**
     * These indices are used by getButton only; listeners are instead given
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    public static final int DEFAULT_WIDTH = 300;
    public static final int DEFAULT_HEIGHT = 300;
    public Context context;
    /**
     * contentView and the two buttons are assigned by Builder.create() from the inflated layout.
     */
    public View contentView;
    public Button cancelButton;
    public Button commitButton;

    /**
     * Uses a light no-title theme with a fully transparent window background, so only the inflated
     * layout's own drawing is visible.
     */
    private CheckUpdateBaseDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        Drawable dw = new ColorDrawable();
        dw.setAlpha(0);
        Window wnd = getWindow();
        if (wnd != null)
            wnd.setBackgroundDrawable(dw);

    }

    /**
     * 获取对应的按钮
     *
     * @param which 两种按钮
     * @return
     */
    public Button getButton(int which) {
        // Any value other than BUTTON_POSITIVE falls back to cancelButton; for example,
        // getButton(7) returns the cancel button.
        switch (which) {
            case BUTTON_POSITIVE:
                return commitButton;

            case BUTTON_NEGATIVE:
                return cancelButton;
        }
        return cancelButton;
    }

    /**
     * Creator dialog
     */
    public static class Builder {
        /**
         * Builder fields are public, so they can also be set directly; create() and the click
         * handlers read them.
         */
        public Context context;
        /**
         * 只有Text的Message
         */
        public CharSequence message;
        /**
         * 自定义View
         */
        public View customView;
        /**
         * Dialog标题
         */
        public String title;
        /**
         * positiveButton标题
         */
        public String positiveText;
        /**
         * negativeButton标题
         */
        public String negativeText;
        /**
         * positiveButton点击事件
         */
        public DialogInterface.OnClickListener positiveListener;
        /**
         * negativeButton点击事件
         */
        public DialogInterface.OnClickListener negativeListener;
        /**
         * cancel取消事件
         */
        public DialogInterface.OnCancelListener cancelListener;
        /**
         * Dialog消失后的事件
         */
        public DialogInterface.OnDismissListener dismissListener;
        /**
         * 按钮点击后是否自动消失
         */
        public boolean positiveAutoDismiss = true;
        public boolean negativeAutoDismiss = true;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        /**
         * Not a setting: create() assigns it the title row of the most recently inflated layout.
         */
        public View titleLayout;
        public int gravity = Gravity.CENTER;

        /**
         * Defaults: the dialog can be cancelled with back but not by touching outside, both
         * buttons auto-dismiss, and the message is centred.
         */
        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
            this.positiveAutoDismiss = true;
            this.negativeAutoDismiss = true;
            this.canceledOnTouchOutside = false;
            this.gravity = Gravity.CENTER;
        }

        /**
         * 创建Dialog
         *
         * @return CheckUpdateBaseDialog
         */
        public CheckUpdateBaseDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new layout and returns a new dialog, but it also overwrites
            // titleLayout on this Builder.
            final CheckUpdateBaseDialog dialog = new CheckUpdateBaseDialog(context);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            final View layout = inflater.inflate(R.layout.default_alert_dialog, null);
            // These lookups must run before the button wiring below, because getButton returns the
            // fields set here.
            dialog.contentView = (View) layout.findViewById(R.id.ll_dialog_content);
            titleLayout = layout.findViewById(R.id.ll_dialog_title);
            dialog.commitButton = (Button) layout.findViewById(R.id.checkupdate_version_dialog_commit);
            dialog.cancelButton = (Button) layout.findViewById(R.id.checkupdate_version_dialog_cancel);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A null or empty title hides the whole title row rather than showing a blank one.
            if (!TextUtils.isEmpty(title)) {
                titleLayout.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            // A null positiveText hides the commit button even if a positive listener was set.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.checkupdate_version_dialog_commit)).setText(positiveText);
                dialog.getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the auto-dismiss. Both fields are read at click
                        // time, so Builder changes made after create() still affect this dialog.
                        if (positiveListener != null)
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        if (positiveAutoDismiss) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                dialog.getButton(BUTTON_POSITIVE).setVisibility(View.GONE);
            }
            // Cancel fires on back or on an allowed outside touch. Dismiss follows any close,
            // including the buttons' auto-dismiss.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            // Mirrors the positive button: a null negativeText hides cancelButton, and clicks call
            // negativeListener and then dismiss when negativeAutoDismiss is true.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.checkupdate_version_dialog_cancel)).setText(negativeText);
                dialog.getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null)
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        if (negativeAutoDismiss) {
                            dialog.dismiss();
                        }

                    }
                });
            } else {
                dialog.getButton(BUTTON_NEGATIVE).setVisibility(View.GONE);
            }
            // message wins over customView: when both are set, only the text is shown and the
            // content area is left as inflated.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setGravity(gravity);
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                // A View may have only one parent, so the custom view is detached first. Without
                // this, addView throws IllegalStateException when the same view is reused across
                // create() calls.
                ViewGroup vg = (ViewGroup) customView.getParent();
                if (vg != null) {
                    vg.removeView(customView);
                }
                ((LinearLayout) layout.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            // Only the width is set: landscape uses half the screen width and portrait the full
            // width. For example, 2340 pixels in landscape gives 1170 and 1080 in portrait gives
            // 1080; the height keeps the layout's own value.
            DisplayMetrics outMetrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            ViewGroup.LayoutParams lllp = getDialogContent(dialog).getLayoutParams();
            // The width is computed once here, from the orientation at the time of creation.
            int orientation = dialog.getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lllp.width = outMetrics.widthPixels / 2;
            } else {
                lllp.width = outMetrics.widthPixels;
            }
            getDialogContent(dialog).setLayoutParams(lllp);
            return dialog;
        }

        /**
         * dialog是否可被点击消失
         *
         * @param cancelable 是否可被点击消失
         * @return
         */
        public Builder setCancelable(boolean cancelable) {
            // Applied in create() through Dialog.setCancelable; false blocks cancelling with back.
            this.cancelable = cancelable;
            return this;
        }

        /**
         * dialog外部区域是否可被点击
         *
         * @param canceledOnTouchOutside 外部区域是否可被点击
         * @return
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            // Applied in create() before setCancelable.
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 自定义CustomView
         *
         * @param customView CustomView
         * @return
         */
        public Builder setCustomView(View customView) {
            // Shown only when no message is set; create() first detaches it from any current
            // parent.
            this.customView = customView;
            return this;
        }

        /**
         * Message依据Id值
         *
         * @param message Message依据Id值
         * @return
         */
        public Builder setMessage(@StringRes int message) {
            // Resolves the resource now with this Builder's context; getText keeps any styling in
            // the CharSequence.
            this.message = context.getText(message);
            return this;
        }

        /**
         * Message依据String内容
         *
         * @param message Message依据String内容
         * @return
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * setNegativeButton依据Id值
         *
         * @param negativeId       NegativeButton的Id值
         * @param negativeListener negativeButton的点击事件
         * @return
         */
        public Builder setNegativeButton(@StringRes int negativeId, DialogInterface.OnClickListener negativeListener) {
            // Needs an unstyled string resource: getText returns a String for plain text but a
            // styled CharSequence otherwise, which this cast rejects with ClassCastException.
            this.negativeText = (String) context.getText(negativeId);
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * setNegativeButton依据String内容
         *
         * @param negativeText     NegativeButton的String内容
         * @param negativeListener negativeButton的点击事件
         * @return
         */
        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener negativeListener) {
            // A null text hides the cancel button in create(), whatever listener is passed.
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * NegativeButton是否会自动消失
         */
        public Builder setNegativeAutoDismiss(boolean autoDismiss) {
            // With false, clicking the cancel button only calls negativeListener and leaves the
            // dialog open.
            this.negativeAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * Dialog Cancel的监听
         *
         * @param cancelListener cancelListener Dialog
         * @return
         */
        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            // Installed in create() only when non-null.
            this.cancelListener = cancelListener;
            return this;

        }

        /**
         * Dialog Dismiss的监听
         *
         * @param dismissListener Dialog dismiss listener
         * @return
         */
        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * PositiveButton依据Id值
         *
         * @param positiveId       PositiveButton的Id值
         * @param positiveListener PositiveButton的点击事件
         * @return
         */
        public Builder setPositiveButton(@StringRes int positiveId, DialogInterface.OnClickListener positiveListener) {
            // Same unstyled-resource requirement as the int overload of setNegativeButton.
            this.positiveText = (String) context.getText(positiveId);
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * PositiveButton依据String值
         *
         * @param positiveText     PositiveButton的String值
         * @param positiveListener PositiveButton的点击事件
         * @return
         */
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }


        /**
         * PositiveButton是否自动消失
         *
         * @param autoDismiss PositiveButton是否自动消失
         * @return
         */
        public Builder setPositiveAutoDismiss(boolean autoDismiss) {
            // With false, the dialog stays open after positiveListener runs, so the listener must
            // dismiss it when done.
            this.positiveAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * Applies to the message TextView only, not to a custom view.
         */
        public Builder setMessageGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 标题依据Id值
         *
         * @param title 标题的Id值
         * @return
         */
        public Builder setTitle(@StringRes int title) {
            // Same unstyled-resource requirement as the int button setters; an empty title hides
            // the title row.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 标题依据String内容
         *
         * @param title 标题的String内容
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Returns the view that create() resized. The setters below only replace the stored reference,
     * so a view set after create() is not resized, and a button set later gets no click handler
     * from create().
     */
    public static View getDialogContent(CheckUpdateBaseDialog dialog) {
        return dialog.contentView;
    }
    public static View setDialogContent(CheckUpdateBaseDialog dialog, View contentView) {
        dialog.contentView = contentView;
        return dialog.contentView;

    }
    public static Button getCommitButton(CheckUpdateBaseDialog dialog) {
        return dialog.commitButton;
    }
    /**
     * Returns the button just stored.
     */
    public static Button setCommitButton(CheckUpdateBaseDialog dialog, Button commitButton) {
        dialog.commitButton = commitButton;
        return dialog.commitButton;
    }
    public static Button getCancelButton(CheckUpdateBaseDialog dialog) {
        return dialog.cancelButton;
    }
    /**
     * Returns the button just stored.
     */
    public static Button setCancelButton(CheckUpdateBaseDialog dialog, Button cancelButton) {
        dialog.cancelButton = cancelButton;
        return dialog.cancelButton;
    }

    /**
     * 声明Dialog的点击事件
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WhichButton {
    }
}
