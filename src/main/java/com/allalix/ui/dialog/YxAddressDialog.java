/*
 * A full-window dialog that shows a user's name, phone and address, with positive, negative and
 * title-right actions. It fades its content in on show and out on dismiss. The nested Builder
 * stores texts, flags and listeners, and create() inflates the layout, assigns the dialog's public
 * view fields and wires every click handler. show() and dismiss() animate backgroundView and
 * contentView, which only create() assigns, so a dialog must come from the Builder before it is
 * shown. Dismissal is deferred until the 300 ms fade-out ends and is skipped if the hosting
 * activity has been destroyed by then.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.allalix.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YxAddressDialog extends Dialog {

    /**
     * These 0/1 values only select a button in getButton. The click listeners receive
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE (-1 and -2) instead.
     */
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BUTTON_POSITIVE, BUTTON_NEGATIVE})
    public @interface WhichButton {}

    public static final int ANIMATION_DURATION = 300;
    /**
     * Equal to the animation length, so the real dismissal lands as the fade-out finishes.
     */
    public static final int DISMISS_DELAY = ANIMATION_DURATION;

    public View backgroundView;
    public View contentView;

    public Context context;
    public Button positiveButton;

    public Button negativeButton;

    public TextView titleRightView;

    public TextView nameView;
    public TextView phoneView;
    public TextView addressView;

    public YxAddressDialog(Context context) {
        // The full-screen light theme with no title bar, plus a fully transparent window
        // background, leaves the layout's own background view as all the user sees behind the
        // content.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        ColorDrawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        getWindow().setBackgroundDrawable(drawable);
    }

    @Override
    public void dismiss() {
        // Each view gets its own animation instance. This override runs for every dismiss() call
        // on the dialog, including those from the background click and the button handlers.
        backgroundView.startAnimation(createFadeOutAnimation());
        contentView.startAnimation(createFadeOutAnimation());
        // dismiss after the fade-out, unless the hosting activity is already gone
        backgroundView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    if (!((Activity) context).isDestroyed()) {
                        YxAddressDialog.super.dismiss();
                    }
                } else {
                    YxAddressDialog.super.dismiss();
                }
            }
        }, DISMISS_DELAY);
    }

    @Override
    public void show() {
        // super.show() comes first so the views are attached to the window before their fade-in
        // starts.
        super.show();
        backgroundView.startAnimation(createFadeInAnimation());
        contentView.startAnimation(createFadeInAnimation());
    }

    public final Animation createFadeInAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    public final Animation createFadeOutAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIMATION_DURATION);
        // Fill-after keeps the views at alpha 0 once the fade ends, so they do not snap back to
        // full opacity before the delayed dismiss removes the window.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Any value other than BUTTON_POSITIVE, not just BUTTON_NEGATIVE, returns the negative button.
     * Both are null until create() has run.
     */
    public Button getButton(@WhichButton int whichButton) {
        return whichButton == BUTTON_POSITIVE ? positiveButton : negativeButton;
    }


    /**
     * Setters only record values, and nothing touches views until create(). A setting changed
     * after create() does not affect a dialog already built.
     */
    public static class Builder {
        public Context context;
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;
        public View.OnClickListener titleRightListener;
        public OnCancelListener cancelListener;
        public OnDismissListener dismissListener;
        public String titleRightText;
        public String userName;
        public String userPhone;
        public String userAddress;
        public boolean cancelable;
        public boolean dismissOnPositive;
        public boolean dismissOnNegative;
        public boolean canceledOnTouchOutside;

        /**
         * Defaults: cancelable, both buttons dismiss after their listener runs, and touches
         * outside do not cancel.
         */
        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
            this.dismissOnPositive = true;
            this.dismissOnNegative = true;
            canceledOnTouchOutside = false;
        }

        public YxAddressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final YxAddressDialog dialog = new YxAddressDialog(context);
            // The same flag also decides below whether a tap on backgroundView dismisses the
            // dialog through the animated dismiss().
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            View contentView = inflater.inflate(R.layout.alert_dialog_address_hfs, null);
            dialog.backgroundView = contentView.findViewById(R.id.ll_dialog_bg);
            dialog.contentView = contentView.findViewById(R.id.ll_dialog_content);
            dialog.positiveButton = (Button) contentView.findViewById(R.id.positiveButton);
            dialog.negativeButton = (Button) contentView.findViewById(R.id.negativeButton);
            dialog.titleRightView = (TextView) contentView.findViewById(R.id.title_right);
            dialog.nameView = (TextView) contentView.findViewById(R.id.tv_user_name);
            dialog.phoneView = (TextView) contentView.findViewById(R.id.tv_user_phone);
            dialog.addressView = (TextView) contentView.findViewById(R.id.tv_user_address);
            // Empty or null values keep the text the layout already supplies, so setUserInfo(null,
            // phone, address) leaves the name view unchanged.
            if (!TextUtils.isEmpty(userName)) {
                dialog.nameView.setText(userName);
            }
            if (!TextUtils.isEmpty(userPhone)) {
                dialog.phoneView.setText(userPhone);
            }
            if (!TextUtils.isEmpty(userAddress)) {
                dialog.addressView.setText(userAddress);
            }
            if (canceledOnTouchOutside) {
                dialog.backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // The views were looked up and filled through the inflated tree before it is attached.
            // Attaching the same tree keeps those field references valid.
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs before the optional dismissal, so it can still
                    // read the dialog's views. With setDismissOnPositive(false), the dialog stays
                    // open and the listener must close it.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    if (dismissOnPositive) {
                        dialog.dismiss();
                    }
                }
            });
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    if (dismissOnNegative) {
                        dialog.dismiss();
                    }
                }
            });

            if (titleRightText != null) {
                dialog.titleRightView.setText(titleRightText);
            }
            // The click handler is installed even without a listener, and then it does nothing.
            // The listener receives the title-right view, not the dialog.
            dialog.titleRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleRightListener != null) {
                        titleRightListener.onClick(dialog.titleRightView);
                    }
                }
            });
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

        public Builder setNegativeButtonListener(OnClickListener listener) {
            this.negativeListener = listener;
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

        public Builder setPositiveButtonListener(OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setDismissOnPositive(boolean dismissOnPositive) {
            this.dismissOnPositive = dismissOnPositive;
            return this;
        }

        public Builder setUserInfo(String name, String phone, String address) {
            this.userName = name;
            this.userPhone = phone;
            this.userAddress = address;
            return this;
        }

        public Builder setTitleRightButton(String text, View.OnClickListener listener) {
            this.titleRightText = text;
            this.titleRightListener = listener;
            return this;
        }
    }
}
