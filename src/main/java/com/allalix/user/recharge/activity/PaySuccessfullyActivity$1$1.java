/*
 * Glide listener for the advertisement image shown in the payment-success dialog. When the image
 * is ready, it makes the image clickable: a tap opens the ad and closes the dialog. When loading
 * fails, it closes the dialog at once. Either dismissal runs the dismiss listener set up in
 * PaySuccessfullyActivity$1, which finishes the payment-success screen.
 */
package com.allalix.user.recharge.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.yxdnaui.CustomDialogView;
import com.allalix.yxrequest.config.entity.AdData;

class PaySuccessfullyActivity$1$1 implements RequestListener<Drawable> {

    public final PaySuccessfullyActivity$1 outer;
    public final CustomDialogView dialogView;
    public final ImageView imageView;
    public final BaseActivity $activity;
    public final AdData $data;

    public PaySuccessfullyActivity$1$1(final  PaySuccessfullyActivity$1 outer,
            final  CustomDialogView dialogView, final  ImageView imageView, final  BaseActivity activity,
            final  AdData data) {
        this.outer = outer;
        this.dialogView = dialogView;
        this.imageView = imageView;
        this.$activity = activity;
        this.$data = data;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
            DataSource dataSource, boolean isFirstResource) {
        // The click handler is attached only after the image is ready, so an image that never
        // loads is never clickable.
        imageView
                .setOnClickListener(
                        view -> {
                            Intent intent = HfsApp.getInstance().getIntentHelp().withAd($activity,
                                    $data).buildAdIntent($activity, $data);
                            // buildAdIntent may give null. The dialog is dismissed anyway, and
                            // through its dismiss listener that also finishes the payment success
                            // screen.
                            if (intent != null) {
                                $activity.startActivity(intent);
                            }
                            dialogView
                                    .getDialog()
                                    .dismiss();
                        });
        // Returning false lets Glide go on and put the drawable into the target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
            Target<Drawable> target,
            boolean isFirstResource) {
        // Closing here means a failed image never leaves an empty dialog on screen, and through
        // the dismiss listener it also ends the success screen.
        dialogView.getDialog().dismiss();
        // Returning false keeps Glide's default failure handling for the target.
        return false;
    }
}
