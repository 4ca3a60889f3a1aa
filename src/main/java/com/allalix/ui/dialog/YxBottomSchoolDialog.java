package com.allalix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.allalix.ui.R;

/**
 * Bottom-anchored dialog whose window fills the screen. bgView fades in behind, and contentView
 * slides up from below. Only Builder.create() assigns bgView and contentView, so show() and
 * dismiss() on an instance built any other way throw a NullPointerException.
 */
public class YxBottomSchoolDialog extends Dialog {
    /**
     * This is also the delay before the window is really dismissed. It must not be shorter than
     * ANIM_DURATION_SLIDE, or the panel disappears mid-slide.
     */
    public static final int ANIM_DURATION = 300;
    public static final int ANIM_DURATION_SLIDE = 300;

    /**
     * Indices accepted by {@link #getButton(int)}.
     */
    public static final int BUTTON_NEGATIVE = 1;

    /**
     * These are this class's own indices. They are not the DialogInterface.BUTTON_* values that
     * the click listeners receive.
     */
    public static final int BUTTON_POSITIVE = 0;

    public View bgView;

    public View contentView;

    public Context context;

    public TextView negativeButton;

    public TextView positiveButton;

    /**
     * Constructor
     *
     * @param context A {@link Context} to create the YxBottomSchoolDialog in
     */
    public YxBottomSchoolDialog(Context context) {
        // A non-floating, title-less theme, so the window covers the screen instead of sizing to
        // the layout.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;

        // A zero-alpha drawable replaces the theme's light window background, so bgView is the
        // only visible backdrop.
        Drawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);
    }

    /**
     * Starts the exit animations, then does the real dismiss ANIM_DURATION ms later, so dismiss
     * listeners fire only after that delay. Dialog.cancel(), used by the back key, also comes
     * through here.
     */
    @Override
    public void dismiss() {
        bgView.startAnimation(createFadeOut());
        contentView.startAnimation(createSlideOut());
        bgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the hosting Activity is destroyed during the delay, the window is left alone
                // and the dismiss listener never runs.
                if (context instanceof Activity) {
                    if (!((Activity)context).isDestroyed()) {
                        YxBottomSchoolDialog.super.dismiss();
                    }
                } else {
                    YxBottomSchoolDialog.super.dismiss();
                }
            }
        }, ANIM_DURATION);
    }

    public final Animation createFadeIn() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Fill-after holds the faded end state until the window goes. Without it the backdrop could
     * flash back to full opacity before the delayed dismiss runs.
     */
    public final Animation createFadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(ANIM_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * The Y offset runs from one full own height to zero. A 400 px tall panel starts 400 px below
     * its resting place.
     */
    public final Animation createSlideIn() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(ANIM_DURATION_SLIDE);
        return animation;
    }

    /**
     * The reverse of createSlideIn(). It ends one own height lower and, with fill-after, stays
     * there until the window is removed.
     */
    public final Animation createSlideOut() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(ANIM_DURATION_SLIDE);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Gets one of the buttons used in the dialog.
     *
     * @return The positive button for {@link #BUTTON_POSITIVE}, otherwise the negative button.
     * @see #BUTTON_NEGATIVE
     * @see #BUTTON_POSITIVE
     */
    public TextView getButton(int whichButton) {
        // Any value other than BUTTON_POSITIVE returns the negative button. Before create() this
        // is null, and a button whose text was never set is returned even though it is hidden.
        if (whichButton == BUTTON_POSITIVE) {
            return positiveButton;
        } else {
            return negativeButton;
        }
    }

    /**
     * Shows the window first, then starts both entry animations. Each call replays them from the
     * start.
     */
    @Override
    public void show() {
        super.show();
        bgView.startAnimation(createFadeIn());
        contentView.startAnimation(createSlideIn());
    }

    /**
     * A builder class for creating {@link YxBottomSchoolDialog}.
     */
    public static class Builder {

        public Context context;

        public View customView;

        public String message;

        public DialogInterface.OnCancelListener cancelListener;

        public DialogInterface.OnDismissListener dismissListener;

        public DialogInterface.OnClickListener negativeListener;

        public String negativeText;

        public DialogInterface.OnClickListener positiveListener;

        public String positiveText;

        /**
         * Only controls whether the positive button dismisses. The negative button always
         * dismisses, and Dialog's own back-key cancel is not affected.
         */
        public boolean cancelable;

        public int styleFlag;

        public String title;

        /**
         * Applied as a click listener on bgView, not through Dialog's outside-touch handling,
         * which create() turns off. A backdrop tap calls dismiss(), so the cancel listener does
         * not fire.
         */
        public boolean cancelableOnTouchOutside = true;

        /**
         * Overwritten with the newly inflated title row on every create().
         */
        public View titleView;

        /**
         * Constructor using a context for this builder and the {@link YxBottomSchoolDialog} it creates.
         */
        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
        }

        /**
         * Creates a {@link YxBottomSchoolDialog} with the arguments supplied to this builder.
         * <p>
         * Calling this method does not display the dialog.
         */
        public YxBottomSchoolDialog create() {
            // The click handlers built here read positiveListener, negativeListener and cancelable
            // from this Builder at click time. Changing the Builder after create() changes dialogs
            // already built.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final YxBottomSchoolDialog dialog = new YxBottomSchoolDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            // Inflated without a parent, so the root's XML layout params are dropped and explicit
            // ones are passed when attaching.
            View layout = inflater.inflate(R.layout.alert_dialog_school_bottom, null);

            dialog.bgView = layout.findViewById(R.id.ll_dialog_bottom_bg);
            dialog.contentView = layout.findViewById(R.id.ll_dialog_bottom_content);

            titleView = layout.findViewById(R.id.ll_dialog_title);
            dialog.positiveButton = (TextView) layout.findViewById(R.id.positiveButton);
            dialog.negativeButton = (TextView) layout.findViewById(R.id.negativeButton);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            if (cancelableOnTouchOutside) {
                dialog.bgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // TextUtils.isEmpty treats "" like null, so an empty title hides the whole title row.
            // The button and message checks below test only for null, so "" still shows an empty
            // button.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title))
                        .setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The listener runs before any dismiss. It gets DialogInterface.BUTTON_POSITIVE, not
            // this class's BUTTON_POSITIVE.
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                dialog.positiveButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (positiveListener != null) {
                                    positiveListener
                                            .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }

                                if (cancelable) {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                // A hidden button gets no click listener.
                dialog.positiveButton.setVisibility(View.GONE);
            }

            // Reached only through Dialog.cancel(), such as the back key. Button clicks and
            // backdrop taps call dismiss() and skip it.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            // Unlike the positive button, this one always dismisses after its listener, whatever
            // cancelable is.
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                dialog.negativeButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (negativeListener != null) {
                                    negativeListener
                                            .onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                // if no negative button text provided, hide the negative button
                dialog.negativeButton.setVisibility(View.GONE);
            }

            // The custom view is added with MATCH_PARENT width and must not already have a parent.
            // Because addView throws in that case, the same view cannot go through a second
            // create() from this Builder.
            if (message != null) {
                // a message takes precedence over a custom view
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (customView != null) {
                // no message set, show the custom view instead
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(customView
                        , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * @param cancelableOnTouchOutside default as true
         * @return YxBottomSchoolDialog.Builder
         */
        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        /**
         * Sets a custom view that replaces the content area when no message is set.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCustomView(View cc) {
            this.customView = cc;
            return this;
        }

        /**
         * Sets the dialog's message.
         *
         * @param message The dialog's message
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(@StringRes int message) {
            // getText() returns a CharSequence. A resource with styling markup is not a String, so
            // this cast throws and only plain string resources work.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Sets the dialog's message.
         *
         * @param message The dialog's message
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(String message) {
            // Passing null lets the custom view, if any, fill the content area.
            this.message = message;
            return this;
        }

        /**
         * Sets a negative button and the listener that is invoked when the
         * button is clicked.
         *
         * @param textId   The resource ID for the negative button text
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(@StringRes int textId,
                                         OnClickListener listener) {
            // Needs a plain string resource, as in setMessage(int).
            this.negativeText = (String) context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Sets a negative button and the listener that is invoked when the
         * button is clicked.
         *
         * @param negativeText The string of negative button text
         * @param listener     The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(String negativeText,
                                         OnClickListener listener) {
            // Null text hides the negative button, and its listener is never used.
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Sets a listener to be called when the dialog is canceled.
         *
         * @param onCancelListener cancelListener
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets a listener to be called when the dialog is dismissed.
         *
         * @param onDismissListener dismissListener
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        /**
         * Sets a positive button and the listener that is invoked when the
         * button is clicked.
         *
         * @param textId   The resource ID for the positive button text
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public Builder setPositiveButton(@StringRes int textId,
                                         OnClickListener listener) {
            // Needs a plain string resource, as in setMessage(int).
            this.positiveText = (String) context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Sets a positive button and the listener that is invoked when the
         * button is clicked.
         *
         * @param positiveText The string of positive button text
         * @param listener     The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(String positiveText,
                                         OnClickListener listener) {
            // Null text hides the positive button, and its listener is never used.
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Sets whether clicking the positive button dismisses the dialog. Default is true.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Sets the title for the YxBottomSchoolDialog with the specified title from a
         * resource ID.
         *
         * @param titleId The string resource id for the YxBottomSchoolDialog's title
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(@StringRes int titleId) {
            // Needs a plain string resource, as in setMessage(int).
            this.title = (String) context.getText(titleId);
            return this;
        }

        /**
         * Sets the title for the YxBottomSchoolDialog.
         *
         * @param title The string for the YxBottomSchoolDialog's title
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
