/*
 * Shows the week's sign-in state in a dialog that only its two buttons can close, and passes the
 * user's choice to listeners. The caller fills it with setSignInState, which also decides whether
 * the confirm button claims today's reward or only closes the dialog. Confirm calls its listener
 * only while today's reward is unclaimed; close always calls its listener.
 */
package com.allalix.hfs.credit.signIn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.signIn.view.SignInTaskLayout;
import com.allalix.yxrequest.tasks.entity.CreditSignInState;

/**
 * The week's sign-in strip with a button to sign in today and a close button. Once today's reward has been
 * received the button only closes the dialog.
 */
public class SignInDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final SignInTaskLayout signInTaskLayout;
    private final TextView confirmTv;
    private OnConfirmListener onConfirmListener;
    private OnCloseListener onCloseListener;
    /**
     * Stays false until setSignInState runs, so a dialog shown without state treats confirm as a
     * sign-in.
     */
    private boolean todayHadReceived;

    public SignInDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign_in);
        // Back presses and outside taps don't dismiss, so the confirm and close handlers are the
        // only ways out.
        setCancelable(false);
        signInTaskLayout = (SignInTaskLayout) findViewById(R.id.sign_in_task_layout);
        confirmTv = (TextView) findViewById(R.id.sign_in_confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener can open the next dialog without this one still
                // on screen.
                dismiss();
                if (!todayHadReceived && onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        findViewById(R.id.sign_in_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
    }

    public void setSignInState(CreditSignInState creditSignInState) {
        // Cached here because the confirm click reads it later, after the state object may no
        // longer be at hand.
        todayHadReceived = creditSignInState.isTodayHadReceived();
        signInTaskLayout.setSignInTask(creditSignInState);
        // The same flag drives the button label, so the label and what the click does always
        // agree.
        confirmTv.setText(todayHadReceived ? R.string.credit_sign_in_done : R.string.credit_sign_in);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    /**
     * Shown over the screen that holds the view.
     */
    public void show(View parent) {
        show();
    }
}
