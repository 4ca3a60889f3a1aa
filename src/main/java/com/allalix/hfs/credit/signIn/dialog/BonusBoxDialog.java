package com.allalix.hfs.credit.signIn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.allalix.hfs.credit.R;
import com.allalix.yxrequest.tasks.entity.CreditSignInReward;

/**
 * A sign-in reward that holds a bonus box: the box and the points that came with it.
 */
public class BonusBoxDialog extends Dialog {

    private final TextView boxTv;
    private final TextView pointsTv;

    public BonusBoxDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bonus_box);
        boxTv = (TextView) findViewById(R.id.bonus_box_tv);
        pointsTv = (TextView) findViewById(R.id.reward_points_tv);
        findViewById(R.id.reward_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setReward(CreditSignInReward reward) {
        boxTv.setText(reward.getBonusBox());
        pointsTv.setText(getContext().getString(R.string.credit_sign_in_points, reward.getPointsNumber()));
    }

    /**
     * Shown over the screen that holds the view.
     */
    public void show(View parent) {
        show();
    }
}
