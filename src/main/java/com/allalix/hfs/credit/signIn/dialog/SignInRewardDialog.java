/*
 * Shows the points earned for today's sign-in, with an OK button that only dismisses the dialog.
 */
package com.allalix.hfs.credit.signIn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.allalix.hfs.credit.R;

/**
 * Today's sign-in reward in points.
 */
public class SignInRewardDialog extends Dialog {

    private final TextView pointsTv;

    public SignInRewardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign_in_reward);
        pointsTv = (TextView) findViewById(R.id.reward_points_tv);
        findViewById(R.id.reward_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Formats the points into the credit_sign_in_points string; with points 5, that string is
     * filled with 5. Call before showing, or the count stays empty.
     */
    public void setPoints(int points) {
        pointsTv.setText(getContext().getString(R.string.credit_sign_in_points, points));
    }

    /**
     * Shown over the screen that holds the view.
     */
    public void show(View parent) {
        show();
    }
}
