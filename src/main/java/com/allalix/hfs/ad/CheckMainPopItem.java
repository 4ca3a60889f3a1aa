/*
 * One step of a CheckItem chain. check requests the ads of the home popup slot, then shows the
 * first one in a dialog, or calls reply.proceed at once when the reply is bad, empty or an error,
 * or the activity is finishing. Once the dialog is shown, its dismiss listener is the only path to
 * proceed, so closing it, tapping the image or pressing back all continue the chain. cancel stops
 * both the pending request and an open dialog without proceeding.
 */
package com.allalix.hfs.ad;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.check.CheckItem;
import com.allalix.hfs.check.CheckReply;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.ad.entity.AdTypeId;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Home popup step: shows the first ad of the home popup slot; the chain goes on when it is closed, or at once
 * when the slot has no ad.
 */
public class CheckMainPopItem implements CheckItem {

    public BaseActivity activity;
    public AdTask adTask = new AdTask();
    public Disposable disposable;
    public Dialog dialog;

    public CheckMainPopItem(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void check(@NotNull CheckReply reply) {
        disposable = adTask.loadAds(AdTypeId.MAINPOP.getValue())
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AdData>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AdData>> result) {
                        if (result != null && result.getCode() == 0 && !CommonUtils.isEmpty(result.getData())
                                && !activity.isFinishing()) {
                            // Only the first ad is shown, even when the slot returns several.
                            showPop(result.getData().get(0), reply);
                        } else {
                            reply.proceed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        reply.proceed();
                    }
                });
        // Kept in the field for cancel as well as handed to the activity's subscriptions.
        activity.addDisposable(disposable);
    }

    public final void showPop(AdData adData, CheckReply reply) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_main_pop);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside don't close the dialog; back still does, through the same dismiss
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        ImageView popImage = dialog.findViewById(R.id.ivMainPop);
        View closeView = dialog.findViewById(R.id.ivMainPopClose);
        GlideUtil.loadImage(activity, adData.getPicUrl(), popImage);
        popImage.setOnClickListener(v -> {
            HfsCommonPref.logAdsEvent(adData.getId(), adData.getMateriaId(), AdUpdteType.CLICK.getValue());
            // Dismissing first lets the chain proceed before the ad's page is started.
            dialog.dismiss();
            Intent intent = HfsApp.getInstance().getIntentHelp().withAd(activity, adData).buildAdIntent(activity, adData);
            if (intent != null) {
                activity.startActivity(intent);
            }
        });
        closeView.setOnClickListener(v -> dialog.dismiss());
        // Clearing the field first means a later cancel finds no dialog and cannot dismiss it
        // twice.
        dialog.setOnDismissListener(d -> {
            dialog = null;
            reply.proceed();
        });
        // The show event is logged once per popup, before it appears.
        HfsCommonPref.logAdsEvent(adData.getId(), adData.getMateriaId(), AdUpdteType.SHOW.getValue());
        dialog.show();
    }

    @Override
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
        if (dialog != null) {
            // The listener is removed before dismissing so that cancelling does not proceed the
            // chain.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
