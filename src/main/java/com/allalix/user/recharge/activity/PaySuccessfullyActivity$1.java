/*
 * Receives the advertisement list for the payment-success screen and shows it as a banner dialog.
 * Only a successful, non-empty result shows anything; otherwise nothing happens and the screen
 * stays open. The dialog holds the first ad's picture, loaded through PaySuccessfullyActivity$1$1,
 * plus a close button. Every dismissal finishes payActivity.
 */
package com.allalix.user.recharge.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.CustomDialogView;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.List;

import kotlin.Unit;

class PaySuccessfullyActivity$1 extends YxSubscriber<YxHttpResult<List<AdData>>> {
    /**
     * payActivity is the screen finished on dismiss, while activity is the context and host of the
     * dialog. In the call from PaySuccessfullyActivity both are the same instance.
     */
    public final PaySuccessfullyActivity payActivity;
    public final BaseActivity activity;

    public PaySuccessfullyActivity$1(final PaySuccessfullyActivity payActivity,
            final BaseActivity activity) {
        this.payActivity = payActivity;
        this.activity = activity;
    }

    @Override
    public void onValue(YxHttpResult<List<AdData>> yxHttpResult) {
        if (yxHttpResult.isSuccess() && ! ListUtils.isEmpty(yxHttpResult.getData())) {
            // Only the first entry is used; for a list of three ads, the other two are ignored.
            AdData data = yxHttpResult.getData().get(0);
            // The event id is set before the ad object reaches the click handler in
            // PaySuccessfullyActivity$1$1.
            data.setEventId("Toast_sqpay_click");
            AfdDialogsKt.showCustomDialog(activity, (CustomDialogView dialogView) -> {
                View contentV = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.layout_banner, null, true);
                contentV.setBackgroundColor(Color.TRANSPARENT);
                dialogView.setContentView(contentV);
                ImageView imageView = (ImageView) dialogView.findViewById(R.id
                        .iv_banner);
                // The close button only dismisses, and the dismiss listener below then finishes
                // the success screen.
                dialogView.findViewById(R.id.ib_clear).setOnClickListener((View v) -> {
                    dialogView.getDialog().dismiss();
                });
                ((ViewGroup) dialogView.findViewById(R.id.container).getParent()
                ).setBackgroundColor(ContextCompat.getColor(activity, R
                        .color.transparent));
                GlideUtil.loadImage(activity, data.getPicUrl(),
                        imageView,
                        new PaySuccessfullyActivity$1$1(this,
                                dialogView,
                                imageView,
                                activity,
                                data));
                // Whatever closes the dialog (close button, ad tap or image failure) ends up here
                // and closes the payment-success screen.
                dialogView.getDialog().setOnDismissListener(dialog -> {
                    payActivity.finish();
                });
                // The builder lambda stands in for a Kotlin function type, so it must return Unit.
                return Unit.INSTANCE;
            }).show();
        }
    }
}
