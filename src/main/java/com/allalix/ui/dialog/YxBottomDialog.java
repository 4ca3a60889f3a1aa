/*
 * Builds and runs a dialog anchored to the bottom. On show its dim backdrop fades in while the
 * content card slides up from below, and on dismiss the card slides back down. Builder.create()
 * inflates R.layout.alert_dialog_bottom and stores the backdrop, card and button views in the
 * dialog's public fields. It also wires the clicks, hides the button row when no button text is
 * set and can apply a drawable to the card. A backdrop tap closes the dialog unless
 * dismissOnBackgroundClick is turned off. The negative button always closes after its listener,
 * while only the positive button has an auto-dismiss flag.
 */
package com.allalix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.allalix.ui.R;

/**
 * 描述：底部输入栏类似
 */

public class YxBottomDialog extends Dialog {

    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;

    /**
     * The close delay matches the slide and fade length, so the window goes away just as the card
     * has left the screen.
     */
    public static final int DISMISS_DELAY_MS = 300;
    public static final int ANIMATION_DURATION_MS = 300;

    public Button positiveButton;
    public Button negativeButton;


    /**
     * Checked by the delayed close in dismiss() so a destroyed Activity is left alone.
     */
    public Context hostContext;

    public YxBottomDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        hostContext = context;
        // 去掉window的背景，使其透明
        ColorDrawable transparent = new ColorDrawable();
        transparent.setAlpha(0);
        // The transparent window background leaves only the backdrop and card views visible.
        getWindow().setBackgroundDrawable(transparent);
    }

    public View backgroundLayout;
    public View contentLayout;

    @Override
    public void dismiss() {
        backgroundLayout.startAnimation(createFadeOutAnimation());
        // The backdrop fades while the card slides down, and both take 300 ms.
        contentLayout.startAnimation(createSlideOutAnimation());

        // Runs on the UI thread once both animations have finished.
        backgroundLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Activity已销毁时不再调用dismiss
                if (hostContext instanceof Activity) {
                    Activity activity = (Activity) hostContext;
                    // When the Activity is destroyed the super call is skipped and the window is
                    // not closed here.
                    if (!activity.isDestroyed()) {
                        YxBottomDialog.super.dismiss();
                    }
                } else {
                    // Non-Activity contexts are always closed.
                    YxBottomDialog.super.dismiss();
                }
            }
        }, DISMISS_DELAY_MS);
    }


    public final Animation createFadeInAnimation() {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(ANIMATION_DURATION_MS);
        return fadeIn;
    }

    public final Animation createFadeOutAnimation() {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(ANIMATION_DURATION_MS);
        fadeOut.setFillAfter(true);
        return fadeOut;
    }

    /**
     * RELATIVE_TO_SELF 1.0 on Y starts the card one full height below its place, so a 400 px tall
     * card begins 400 px lower and moves up to 0.
     */
    public final Animation createSlideInAnimation() {
        Animation fadeIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        fadeIn.setDuration(ANIMATION_DURATION_MS);
        return fadeIn;
    }

    /**
     * The reverse of the slide-in, moving from 0 to one full height down; fill-after keeps it
     * off-screen until the window closes.
     */
    public final Animation createSlideOutAnimation() {
        Animation fadeIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        fadeIn.setDuration(ANIMATION_DURATION_MS);
        fadeIn.setFillAfter(true);
        return fadeIn;
    }

    /**
     * Any index other than 0 or 1 returns negativeButton.
     */
    public Button getButton(int whichButton) {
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

    @Override
    public void show() {
        // The window must be shown first so the views are attached when their animations start.
        super.show();
        backgroundLayout.startAnimation(createFadeInAnimation());
        contentLayout.startAnimation(createSlideInAnimation());
    }

    /**
     * Click handlers read the listeners and positiveAutoDismiss from this Builder at click time,
     * so later changes to the Builder affect dialogs it already created.
     */
    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;
        public OnCancelListener cancelListener;
        public OnDismissListener dismissListener;
        public boolean positiveAutoDismiss;


        // 自定义内容
        public View customView;
        public View titleLayout;
        /**
         * Defaults to true, so the backdrop closes the dialog unless this is set to false.
         */
        public boolean dismissOnBackgroundClick = true;
        /**
         * Zero means no custom drawable; create() skips the background change in that case.
         */
        public int backgroundResId;


        /**
         * Only positiveAutoDismiss needs an explicit default; every other field keeps its Java
         * default.
         */
        public Builder(Context context) {
            this.context = context;
            positiveAutoDismiss = true; // 默认：positive点击后消失
        }

        public YxBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final YxBottomDialog dialog = new YxBottomDialog(context);
            // Framework outside-touch cancel is turned off; the backdrop click set up below
            // handles closing instead.
            dialog.setCanceledOnTouchOutside(false);
            // 对话框的根布局
            View layout = inflater.inflate(R.layout.alert_dialog_bottom, null);

            // Both views must be present, because show() and dismiss() animate them directly.
            dialog.backgroundLayout = layout.findViewById(R.id.ll_dialog_bottom_bg);
            dialog.contentLayout = layout.findViewById(R.id.ll_dialog_bottom_content);
            titleLayout = layout.findViewById(R.id.ll_dialog_title);

            // 各个view
            dialog.positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            dialog.negativeButton = (Button) layout.findViewById(R.id.negativeButton);


            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));


            // 点击外部灰色地方时可取消对话框（由于父布局设置了点击事件，所以对话框可以消失）
            if (dismissOnBackgroundClick) {
                // The backdrop tap uses the animated dismiss(), so cancelListener is not called
                // for it.
                dialog.backgroundLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // title
            if (!TextUtils.isEmpty(title)) {
                // A null or empty title hides the whole title container.
                titleLayout.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            } else { // 无标题则不显示
                titleLayout.setVisibility(View.GONE);
            }

            // positive 按钮
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText); // 文字传递
                // The listener runs first, then the dialog closes only when positiveAutoDismiss is
                // true.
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
                dialog.positiveButton.setVisibility(View.GONE);
            }

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (dismissListener != null) {
                // Runs when the delayed super.dismiss() takes effect.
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
                        // Unlike the positive button, this always closes the dialog after the
                        // listener.
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.negativeButton.setVisibility(View.GONE);
            }

            // When both texts are null, the whole buttons row is hidden as well as each button.
            if (positiveText == null && negativeText == null) {
                layout.findViewById(R.id.buttonsLayout).setVisibility(View.GONE);
            }


            // 底部对话框背景
            if (backgroundResId != 0) {
                // ContextCompat resolves the drawable against the builder's context and its theme.
                dialog.contentLayout.setBackground(ContextCompat.getDrawable(context, backgroundResId));
            }

            // 对话框内容（二者必选其一）
            if (message != null) {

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

            // The finished layout becomes the dialog's content before it is returned.
            dialog.setContentView(layout);
            return dialog;
        }


        public Builder setBackgroundResId(@DrawableRes int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        public Builder setDismissOnBackgroundClick(boolean dismissOnBackgroundClick) {
            this.dismissOnBackgroundClick = dismissOnBackgroundClick;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            // toString() turns the resource into plain text, because message is stored as a
            // String.
            this.message = context.getText(id).toString();
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(@StringRes int id, OnClickListener negativeListener) {
            this.negativeText = (String) context.getText(id);
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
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
            this.positiveText = (String) context.getText(id);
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

        public Builder setTitle(@StringRes int id) {
            this.title = (String) context.getText(id);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


    }
}
