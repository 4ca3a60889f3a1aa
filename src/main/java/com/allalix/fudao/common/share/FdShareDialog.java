/*
 * Builds and shows a full-width share panel: a grid of share targets from a caller-supplied
 * RecyclerView adapter, a cancel button, and a tappable background. The Builder inflates the
 * layout, hands the background and content views to the dialog, and wires the clicks. show then
 * fades the background in while sliding the content up, and dismiss plays the reverse animations
 * and removes the window only after they finish. Instances must come from Builder.create, because
 * show and dismiss use the two views that only create assigns.
 */
package com.allalix.fudao.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.allalix.fudao.api.R;

public class FdShareDialog extends Dialog {
    public static final int ANIMATION_TYPE_NONE = 0;
    public static final int ANIMATION_TYPE_SLIDE = 1;

    /**
     * All four animations run for this long, and DISMISS_DELAY_MS matches it, so the window is
     * removed just as the exit animations end.
     */
    private static final int SHOW_DURATION_MS = 300;
    private static final int DISMISS_DELAY_MS = 300;

    /**
     * Kept so dismiss can check whether the owning Activity is still alive before removing the
     * window.
     */
    private Context context;
    public FdShareDialog(Context context) {
        super(context, R.style.style_dialog);
        this.context = context;
        // A transparent window background with no decor padding, plus MATCH_PARENT width, lets the
        // inflated layout span the screen edge to edge, with its height following the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }

    public static class Builder {

        private Context context;
        private boolean cancelOnTouchOutside = true;
        private DialogInterface.OnClickListener onClickListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private RecyclerView.Adapter adapter;
        /**
         * Set to true in the constructor, so the cancel button closes the dialog unless this is
         * turned off.
         */
        private boolean autoDismiss;

        public Builder(Context context) {
            this.context = context;
            this.autoDismiss = true;
        }



        public Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * Unlike the other setters this returns void, so it cannot be chained and must be called
         * as its own statement before create.
         */
        public void setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public FdShareDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FdShareDialog dialog = new FdShareDialog(context);
            // The window's own outside-touch cancel is switched off. When cancelOnTouchOutside is
            // set, taps on the background view call dismiss instead, so they run the exit
            // animation and do not fire the cancel listener.
            dialog.setCanceledOnTouchOutside(false);

            View layout;
            layout = inflater.inflate(R.layout.alert_dialog_share, null);
            RecyclerView rvShare = layout.findViewById(R.id.share_rv);
            // Share targets are laid out four per row, so eight adapter items fill two rows.
            rvShare.setLayoutManager(new GridLayoutManager(context, 4));
            // The adapter is checked only after the layout is inflated; if none was set, create
            // throws IllegalArgumentException and returns no dialog.
            if (adapter == null) {
                throw new IllegalArgumentException("must setAdapter");
            } else {
                rvShare.setAdapter(adapter);
            }
            dialog.backgroundView = layout.findViewById(R.id.ll_dialog_share_bg);

            dialog.contentView = layout.findViewById(R.id.ll_dialog_share_content);

            TextView cancel = layout.findViewById(R.id.cancel_tv);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (cancelOnTouchOutside) {
                dialog.backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button reports BUTTON_POSITIVE to the click listener. The
                    // listener runs before any auto dismiss, so it still sees the dialog showing.
                    if (onClickListener != null) {
                        onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    if (autoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
            // Listeners left null are simply not installed.
            if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }

    private View backgroundView;
    private View contentView;

    @Override
    public void dismiss() {
        // Starts the exit animations instead of closing at once; both keep their end state, so the
        // views stay hidden until the delayed removal.
        backgroundView.startAnimation(createFadeOutAnimation());
        contentView.startAnimation(createSlideOutAnimation());
        backgroundView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The real dismiss runs later on the UI thread, when the host may already be gone.
                // For an Activity it is skipped if the Activity is destroyed (API 17 and up) or
                // finishing (older versions); for any other context it always runs.
                if (context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isDestroyed()) {
                            FdShareDialog.super.dismiss();
                        }
                    } else if (!((Activity) context).isFinishing()) {
                        FdShareDialog.super.dismiss();
                    }
                } else {
                    FdShareDialog.super.dismiss();
                }
            }
        }, DISMISS_DELAY_MS);
    }


    @Override
    public void show() {
        // The window must be showing before its views can animate, so super.show comes first.
        super.show();
        backgroundView.startAnimation(createFadeInAnimation());
        contentView.startAnimation(createSlideInAnimation());
    }

    private Animation createSlideInAnimation() {
        // Y goes from 1.0 to 0.0 of the view's own height, so a 400-pixel panel starts 400 pixels
        // below its place and rises into it.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setDuration(SHOW_DURATION_MS);
        return slideIn;
    }

    private Animation createSlideOutAnimation() {
        // The reverse of the slide-in: Y moves from 0.0 to 1.0 of the view's own height, pushing
        // the panel out below, and fill-after keeps it there until the window closes.
        TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        slideOut.setDuration(SHOW_DURATION_MS);
        slideOut.setFillAfter(true);
        return slideOut;
    }

    private Animation createFadeInAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(SHOW_DURATION_MS);
        return fadeIn;
    }

    private Animation createFadeOutAnimation() {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(SHOW_DURATION_MS);
        fadeOut.setFillAfter(true);
        return fadeOut;
    }
}
