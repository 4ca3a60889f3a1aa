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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.allalix.ui.R;

/**
 * Bottom-anchored dialog using Button views. Its window fills the screen, bgView fades in, and
 * contentView slides up from below. Only Builder.create() assigns bgView and contentView, so
 * show() and dismiss() on an instance built any other way throw a NullPointerException.
 */
public class YxBottomSchoolStudentDialog extends Dialog {
    /**
     * Also the delay before the real dismiss. Keep it at least ANIM_DURATION_SLIDE, or the panel
     * disappears before its slide ends.
     */
    public static final int ANIM_DURATION = 300;
    public static final int ANIM_DURATION_SLIDE = 300;

    /**
     * Indices accepted by {@link #getButton(int)}.
     */
    public static final int BUTTON_NEGATIVE = 1;

    /**
     * These indices belong to this class. The listeners receive DialogInterface.BUTTON_* values
     * instead.
     */
    public static final int BUTTON_POSITIVE = 0;

    public View bgView;

    public View contentView;

    public Context context;

    public Button negativeButton;

    public Button positiveButton;

    /**
     * Constructor
     *
     * @param context A {@link Context} to create the YxBottomSchoolStudentDialog in
     */
    public YxBottomSchoolStudentDialog(Context context) {
        // A non-floating theme without a title bar, so the window covers the screen and does not
        // wrap the layout.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;

        // The transparent drawable replaces the theme's light background, so bgView is the only
        // backdrop seen.
        Drawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);
    }

    /**
     * Runs the exit animations and does the real dismiss ANIM_DURATION ms later. Dismiss listeners
     * fire only then. Dialog.cancel() from the back key also passes through here.
     */
    @Override
    public void dismiss() {
        bgView.startAnimation(createFadeOut());
        contentView.startAnimation(createSlideOut());
        bgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the hosting Activity was destroyed meanwhile, the window is not dismissed and
                // the dismiss listener never runs.
                if (context instanceof Activity) {
                    if (!((Activity)context).isDestroyed()) {
                        YxBottomSchoolStudentDialog.super.dismiss();
                    }
                } else {
                    YxBottomSchoolStudentDialog.super.dismiss();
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
     * Fill-after keeps the faded state until the window is removed. Otherwise the backdrop could
     * reappear at full opacity before the delayed dismiss.
     */
    public final Animation createFadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(ANIM_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * The Y offset goes from one own height to zero. A 300 px tall panel begins 300 px below where
     * it comes to rest.
     */
    public final Animation createSlideIn() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(ANIM_DURATION_SLIDE);
        return animation;
    }

    /**
     * The reverse of createSlideIn(). It finishes one own height lower and stays there through
     * fill-after.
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
    public Button getButton(int whichButton) {
        // Every value except BUTTON_POSITIVE returns the negative button. This is null before
        // create(), and a button with no text set is returned although hidden.
        if (whichButton == BUTTON_POSITIVE) {
            return positiveButton;
        } else {
            return negativeButton;
        }
    }

    /**
     * The window is shown before the entry animations start. Every call restarts them.
     */
    @Override
    public void show() {
        super.show();
        bgView.startAnimation(createFadeIn());
        contentView.startAnimation(createSlideIn());
    }

    /**
     * A builder class for creating {@link YxBottomSchoolStudentDialog}.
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
         * Only decides whether the positive button dismisses. The negative button always does, and
         * Dialog's back-key cancel ignores this flag.
         */
        public boolean cancelable;

        public int styleFlag;

        public String title;

        /**
         * Implemented as a click on bgView, since create() disables Dialog's own outside-touch
         * cancel. The tap calls dismiss(), so the cancel listener is not called.
         */
        public boolean cancelableOnTouchOutside = true;

        /**
         * Replaced by the newly inflated title row on each create().
         */
        public View titleView;

        /**
         * Constructor using a context for this builder and the {@link YxBottomSchoolStudentDialog} it creates.
         */
        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
        }

        /**
         * Creates a {@link YxBottomSchoolStudentDialog} with the arguments supplied to this builder.
         * <p>
         * Calling this method does not display the dialog.
         */
        public YxBottomSchoolStudentDialog create() {
            // The click handlers read positiveListener, negativeListener and cancelable from this
            // Builder when clicked. Later changes to the Builder affect dialogs it already
            // created.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final YxBottomSchoolStudentDialog dialog = new YxBottomSchoolStudentDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            // Inflated with no parent, so the root's XML layout params are lost and explicit ones
            // are given when attaching.
            View layout = inflater.inflate(R.layout.alert_dialog_school_student_bottom, null);

            dialog.bgView = layout.findViewById(R.id.ll_dialog_bottom_bg);
            dialog.contentView = layout.findViewById(R.id.ll_dialog_bottom_content);

            titleView = layout.findViewById(R.id.ll_dialog_title);
            dialog.positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            dialog.negativeButton = (Button) layout.findViewById(R.id.negativeButton);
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

            // TextUtils.isEmpty hides the title row for "" as well as null. Buttons and message
            // check only for null, so "" still shows an empty button.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title))
                        .setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The listener runs first, then the dismiss if cancelable. It receives
            // DialogInterface.BUTTON_POSITIVE, not this class's constant.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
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
                // A hidden button is given no click listener.
                dialog.positiveButton.setVisibility(View.GONE);
            }

            // Fires only via Dialog.cancel(), such as the back key. Button clicks and backdrop
            // taps use dismiss() and bypass it.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            // This button always dismisses after its listener, regardless of cancelable.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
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

            // The custom view is added at MATCH_PARENT width and must have no parent yet. A second
            // create() from this Builder would try to add the same view again, and addView throws.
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
         * @return YxBottomSchoolStudentDialog.Builder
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
            // getText() returns a CharSequence. Styled resources are not Strings and make this
            // cast throw, so use plain string resources only.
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
            // A null message lets the custom view, if any, take the content area.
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
            // Requires a plain string resource, as in setMessage(int).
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
            // Null text hides the negative button, and its listener is never called.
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
            // Requires a plain string resource, as in setMessage(int).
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
            // Null text hides the positive button, and its listener is never called.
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
         * Sets the title for the YxBottomSchoolStudentDialog with the specified title from a
         * resource ID.
         *
         * @param titleId The string resource id for the YxBottomSchoolStudentDialog's title
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(@StringRes int titleId) {
            // Requires a plain string resource, as in setMessage(int).
            this.title = (String) context.getText(titleId);
            return this;
        }

        /**
         * Sets the title for the YxBottomSchoolStudentDialog.
         *
         * @param title The string for the YxBottomSchoolStudentDialog's title
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
