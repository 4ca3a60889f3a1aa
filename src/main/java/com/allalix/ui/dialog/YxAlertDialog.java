/*
 * Builds and runs a full-screen alert dialog on a transparent window, whose dim background and
 * content card fade in on show and fade out on dismiss. Builder collects the title, a message or
 * custom view, two optional buttons with listeners, cancel flags and message gravity. Its create()
 * then inflates R.layout.alert_dialog, stores the background, content and button views in the
 * dialog's public fields, wires the clicks and sizes the content width by screen orientation.
 * show() and dismiss() animate those stored views, so a dialog must come from create() before
 * either is called. dismiss() holds back the real close by DISMISS_DELAY_MS so the fade-out can
 * finish first.
 */
package com.allalix.ui.dialog;

import android.app.Activity;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.allalix.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：自定义Dialog
 */

public class YxAlertDialog extends Dialog {

    /**
     * Indexes accepted by getButton only; the click listeners receive
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE (-1 and -2) instead.
     */
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;

    /**
     * The delay equals the animation length, so the window is removed just as the 300 ms fade-out
     * ends.
     */
    public static final int DISMISS_DELAY_MS = 300;
    public static final int ANIMATION_DURATION_MS = 300;

    /**
     * Assigned by Builder.create() from the inflated layout and returned by getButton.
     */
    public Button positiveButton;
    public Button negativeButton;

    /**
     * Kept so the delayed close in dismiss() can check whether an Activity host has already been
     * destroyed.
     */
    public Context hostContext;

    public YxAlertDialog(Context context) {
        // A no-title full-screen theme; with the transparent window background set below, only the
        // inflated layout's own backgrounds are drawn.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        hostContext = context;
        // 去掉window的背景，使其透明
        ColorDrawable transparent = new ColorDrawable();
        transparent.setAlpha(0);
        getWindow().setBackgroundDrawable(transparent);
    }

    /**
     * The dim backdrop and the card inside it; both are animated by show() and dismiss() and are
     * assigned only in Builder.create().
     */
    public View backgroundLayout;
    public View contentLayout;

    @Override
    public void dismiss() {
        // Each view gets its own fresh animation; both start at once and fade over the same 300
        // ms.
        backgroundLayout.startAnimation(createFadeOutAnimation());
        contentLayout.startAnimation(createFadeOutAnimation());

        // Posted on the backdrop view's handler, so the real close runs on the UI thread 300 ms
        // later, after the fade.
        backgroundLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Activity已销毁时不再调用dismiss
                if (hostContext instanceof Activity) {
                    Activity activity = (Activity) hostContext;
                    // When the Activity is already destroyed the super call is skipped and this
                    // path does not close the dialog.
                    if (!activity.isDestroyed()) {
                        YxAlertDialog.super.dismiss();
                    }
                } else {
                    // Non-Activity contexts have no destroyed state to check, so the dialog is
                    // always closed.
                    YxAlertDialog.super.dismiss();
                }
            }
        }, DISMISS_DELAY_MS);
    }


    /**
     * A new instance on every call, because an Animation carries its own running state and two
     * views animate at the same time.
     */
    public final Animation createFadeInAnimation() {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(ANIMATION_DURATION_MS);
        return fadeIn;
    }

    public final Animation createFadeOutAnimation() {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(ANIMATION_DURATION_MS);
        // Keeps alpha at 0 after the end; without it both views would snap back to full opacity
        // for the moment before the window closes.
        fadeOut.setFillAfter(true);
        return fadeOut;
    }

    /**
     * Any value other than 0 or 1 falls through to the default branch, so getButton(5) returns
     * negativeButton.
     */
    public Button getButton(@WhichButton int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                return positiveButton;

            case BUTTON_NEGATIVE:
                return negativeButton;

            default:
                break;
        }

        return negativeButton;
    }

    /**
     * SOURCE retention means the annotation is dropped at compile time; it lists no allowed
     * values, so it does not restrict the argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WhichButton {
    }

    @Override
    public void show() {
        // The window is shown first so the views are attached before their fade-in animations
        // start.
        super.show();
        backgroundLayout.startAnimation(createFadeInAnimation());
        contentLayout.startAnimation(createFadeInAnimation());
    }

    /**
     * The click handlers built in create() read positiveListener, negativeListener and the
     * auto-dismiss flags from this Builder at click time, so changing the Builder after create()
     * changes how an existing dialog's buttons behave.
     */
    public static class Builder {
        public Context context;
        public String title;
        public CharSequence message;
        public String positiveText;
        public String negativeText;
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;
        public OnCancelListener cancelListener;
        public OnDismissListener dismissListener;
        /**
         * Passed straight to Dialog.setCancelable, which governs the back key.
         */
        public boolean cancelable;
        /**
         * When true, create() makes a tap on the backdrop close the dialog.
         */
        public boolean canceledOnTouchOutside;
        public Drawable background;
        public Drawable icon;
        /**
         * When false, a button click runs its listener but leaves the dialog open.
         */
        public boolean positiveAutoDismiss;
        public boolean negativeAutoDismiss;

        // 自定义内容
        public View customView;
        /**
         * Overwritten by every create() call with the title container of that call's layout.
         */
        public View titleLayout;

        // 消息文字的显示位置
        public int gravity;

        public Builder(Context context) {
            this.context = context;
            cancelable = true; // 默认：可取消
            positiveAutoDismiss = true; // 默认：positive点击后消失
            negativeAutoDismiss = true;
            canceledOnTouchOutside = false; // 默认：不可以外部点击，即模态
            gravity = Gravity.CENTER;
        }

        /**
         * Each call inflates a new layout and makes a new dialog, so one Builder can produce
         * several independent dialogs.
         */
        public YxAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final YxAlertDialog dialog = new YxAlertDialog(context);
            // Both flags are applied to the Dialog before any views exist.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            // 对话框的根布局
            View layout = inflater.inflate(R.layout.alert_dialog, null);

            // These two views must exist in the layout, because show() and dismiss() animate them
            // without null checks.
            dialog.backgroundLayout = layout.findViewById(R.id.ll_dialog_bg);
            dialog.contentLayout = layout.findViewById(R.id.ll_dialog_content);
            titleLayout = layout.findViewById(R.id.ll_dialog_title);

            // 各个view
            dialog.positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            dialog.negativeButton = (Button) layout.findViewById(R.id.negativeButton);


            // 点击外部地方时可取消对话框（由于父布局设置了点击事件，所以对话框可以消失）
            if (canceledOnTouchOutside) {
                // The backdrop tap calls the animated dismiss(), not cancel(), so cancelListener
                // is not called for it.
                dialog.backgroundLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // Uses MATCH_PARENT width and WRAP_CONTENT height; the card's own width is set at the
            // end of create().
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            // title
            if (!TextUtils.isEmpty(title)) {
                // A null or empty title hides the whole title container, not only its text.
                titleLayout.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            } else { // 无标题则不显示
                titleLayout.setVisibility(View.GONE);
            }

            // positive 按钮
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText); // 文字传递
                // The listener runs before the auto-dismiss, so it sees the dialog still open.
                dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null
                                ) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (positiveAutoDismiss) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // Only a null text hides the button; the click listener is then never attached.
                dialog.positiveButton.setVisibility(View.GONE);
            }

            // Reached by the back key when cancelable is true.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            // Fires when the delayed super.dismiss() finally runs, not when the fade-out starts.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }


            // negative按钮
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText); // 文字传递
                dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        if (negativeAutoDismiss) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // The negative button follows the same rule: only a null text hides it.
                dialog.negativeButton.setVisibility(View.GONE);
            }

            // 对话框内容（二者必选其一）
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setGravity(gravity);
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        customView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );
            }

            // The width change below applies to the content card's layout params after the layout
            // is set.
            dialog.setContentView(layout);
            // 自适应宽度：横屏时取屏幕宽度的一半，竖屏时取屏幕宽度
            DisplayMetrics dm = new DisplayMetrics();
            // Fills dm with the pixel size of the default display.
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            ViewGroup.LayoutParams params = dialog.contentLayout.getLayoutParams();
            int orientation = dialog.getContext().getResources().getConfiguration().orientation;
            // Landscape uses half the width and portrait the full width, so 2400 px gives a 1200
            // px card and 1080 px gives 1080 px.
            params.width = orientation == Configuration.ORIENTATION_LANDSCAPE ? dm.widthPixels / 2
                    : dm.widthPixels;
            dialog.contentLayout.setLayoutParams(params);
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * getText keeps any styled spans in the resource, since message is a CharSequence.
         */
        public Builder setMessage(@StringRes int id) {
            this.message = context.getText(id);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * getString gives plain text, so any styling in the resource is lost for button labels and
         * titles.
         */
        public Builder setNegativeButton(@StringRes int id, OnClickListener negativeListener) {
            this.negativeText = context.getString(id);
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeAutoDismiss(boolean negativeAutoDismiss) {
            this.negativeAutoDismiss = negativeAutoDismiss;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int id, OnClickListener positiveListener) {
            this.positiveText = context.getString(id);
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveAutoDismiss(boolean positiveAutoDismiss) {
            this.positiveAutoDismiss = positiveAutoDismiss;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 消息文字的gravity，直接传给TextView
         */
        public Builder setMessageGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(@StringRes int id) {
            this.title = context.getString(id);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


    }

    /** The same builder under the name some screens use. */
    public static class AlertDialogBuilder extends Builder {

        /**
         * Inherits all behaviour and defaults from Builder unchanged.
         */
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
