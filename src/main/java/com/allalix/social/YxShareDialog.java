/*
 * Shows a full-screen share sheet: a dimming background view with a bottom panel holding a
 * five-column grid of share targets and a cancel button. Builder.create inflates the layout,
 * stores the background and panel views on the dialog and wires clicks and listeners; show and
 * dismiss use those two views, so a dialog must come from create. show fades the background in and
 * slides the panel up, while dismiss plays the reverse animations and defers the real dismissal
 * until they finish.
 */
package com.allalix.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.umeng_social_sdk.R;

import unnamed.ToastHelper;

/**
 * desc : 分享弹窗
 */
public class YxShareDialog extends Dialog {

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_ALTERNATE = 1;

    public static final int SHOW_ANIMATION_DURATION = 300;
    public static final int DISMISS_DELAY_DURATION = 300;

    public View backgroundView;
    public View contentPanel;
    public Context context;

    public YxShareDialog(@NonNull Context context) {
        // The full-screen no-title theme lets the background view cover the window, and the
        // alpha-0 ColorDrawable makes the window itself transparent so only the layout's own
        // background shows.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void dismiss() {
        // Each call starts the exit animations and schedules one deferred dismissal; the real
        // Dialog.dismiss, and with it any dismiss listener, runs 300 ms later, matching the
        // animation length.
        backgroundView.startAnimation(createFadeOut());
        contentPanel.startAnimation(createSlideOut());
        backgroundView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the context is an Activity destroyed by then, the dismissal is skipped; any
                // other context is dismissed unconditionally.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isDestroyed()) {
                        YxShareDialog.super.dismiss();
                    }
                } else {
                    YxShareDialog.super.dismiss();
                }
            }
        }, DISMISS_DELAY_DURATION);
    }

    /**
     * 创建 fade in 的动画
     */
    @NonNull
    public final Animation createFadeIn() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(SHOW_ANIMATION_DURATION);
        return fadeIn;
    }

    /**
     * 创建 fade out 的动画
     */
    @NonNull
    public final Animation createFadeOut() {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(SHOW_ANIMATION_DURATION);
        // Fill-after here and in createSlideOut keeps the views faded and off-screen between the
        // end of the animation and the delayed dismissal, so they don't flash back.
        fadeOut.setFillAfter(true);
        return fadeOut;
    }

    /**
     * 创建 slide in 的动画
     */
    @NonNull
    public final Animation createSlideIn() {
        // Moves the panel from one of its own heights below its resting place (Y delta 1) up to it
        // (0), so it rises from the bottom edge.
        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(SHOW_ANIMATION_DURATION);
        return slideIn;
    }

    /**
     * 创建 slide out 的动画
     */
    @NonNull
    public final Animation createSlideOut() {
        Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slideOut.setDuration(SHOW_ANIMATION_DURATION);
        slideOut.setFillAfter(true);
        return slideOut;
    }

    @Override
    public void show() {
        super.show();
        backgroundView.startAnimation(createFadeIn());
        contentPanel.startAnimation(createSlideIn());
    }

    /**
     * Collects the adapter, listeners and flags for create; autoDismiss and cancelOnTouchOutside
     * both start true.
     */
    public static class Builder {
        public Context context;
        public DialogInterface.OnClickListener clickListener;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public RecyclerView.Adapter adapter;
        public boolean autoDismiss;
        public boolean cancelOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
            this.autoDismiss = true;
        }

        public YxShareDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final YxShareDialog dialog = new YxShareDialog(context);
            // The window's own outside-touch cancel is off; outside taps are handled below by a
            // click on the background view, which goes through the animated dismiss.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.alert_dialog_share, null);
            RecyclerView rv = layout.findViewById(R.id.share_rv);
            // Five columns, so seven share targets fill one row of five and a second row of two.
            rv.setLayoutManager(new GridLayoutManager(context, 5));
            // Without an adapter a message is shown and null returned, so call setAdapter before
            // create or check the result.
            if (adapter == null) {
                ToastHelper.show("must setAdapter");
                return null;
            }
            rv.setAdapter(adapter);
            dialog.backgroundView = layout.findViewById(R.id.ll_dialog_share_bg);
            dialog.contentPanel = layout.findViewById(R.id.ll_dialog_share_content);
            TextView cancelTv = layout.findViewById(R.id.cancel_tv);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (cancelOnTouchOutside) {
                dialog.backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // -1 is the value of DialogInterface.BUTTON_POSITIVE, passed here for the
                        // cancel button.
                        clickListener.onClick(dialog, -1);
                    }
                    // When autoDismiss is false the dialog stays open unless the click listener
                    // closes it.
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            // 注册 cancel 事件
            if (this.cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // 注册 dismiss 事件
            if (this.dismissListener != null) {
                // Dismiss listeners fire only when the deferred super.dismiss runs, so not at all
                // if the hosting activity was destroyed first.
                dialog.setOnDismissListener(dismissListener);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancel) {
            this.cancelOnTouchOutside = cancel;
            return this;
        }

        public Builder setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * <p>Even in a cancelable dialog, the dialog may be dismissed for reasons other than
         * being canceled or one of the supplied choices being selected.
         * If you are interested in listening for all cases where the dialog is dismissed
         * and not just when it is canceled, then see
         * {@link #setDismissListener(OnDismissListener) setDismissListener}.</p>
         *
         * @param onCancelListener The {@link OnCancelListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         * @see #setDismissListener(OnDismissListener)
         */
        public Builder setCancelListener(OnCancelListener onCancelListener) {
            this.cancelListener = onCancelListener;
            return this;
        }


        /**
         * Sets the callback that will be called when the dialog is dismissed for any reason.
         *
         * @param onDismissListener The {@link OnDismissListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setDismissListener(OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        /**
         * Returns void unlike the other setters, so it cannot sit in a call chain.
         */
        public void setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
        }
    }

}
