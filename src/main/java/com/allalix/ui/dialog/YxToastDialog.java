/*
 * Shows a dialog around a supplied view, either until something dismisses it or for a set time,
 * after which a timer posted on a view dismisses it unless the owning activity is already
 * destroyed.
 */
package com.allalix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.allalix.ui.R;

public class YxToastDialog extends Dialog {
    public Context context;
    public View contentView;

    public YxToastDialog(Context context, View contentView) {
        super(context, R.style.Dialog);
        this.context = context;
        this.setContentView(contentView);
        this.contentView = contentView;
        // Back presses cannot cancel this dialog, so it closes only through dismiss calls or the
        // timer.
        this.setCancelable(false);
    }

    /**
     * Leaves contentView null, so showFor() posts its timer on the window's decor view.
     */
    public YxToastDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Dismisses only when the context is not a destroyed Activity; any other context always
     * dismisses.
     */
    public void dismissIfAlive() {
        if (context instanceof Activity) {
            if (!((Activity)context).isDestroyed()) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    public void showIndefinitely() {
        this.showFor(0);
    }

    public void showFor(long delayMillis) {
        super.show();

        // A delay of zero or less posts no timer, so the dialog stays up; showFor(2000) dismisses
        // it about two seconds after showing.
        if (delayMillis > 0) {
            (contentView != null ? contentView : getWindow().getDecorView()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissIfAlive();
                }
            }, delayMillis);
        }
    }
}
