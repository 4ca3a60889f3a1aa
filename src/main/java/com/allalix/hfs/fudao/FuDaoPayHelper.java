package com.allalix.hfs.fudao;

import android.text.TextUtils;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import kotlin.Unit;

/**
 * The tutoring tab's pay flow: orders the course of the selected activity through the host's
 * PayHelper and, once paid, hands the order to the success listener. An order needs the parent's
 * phone number; without one the phone callback runs instead of the dialog.
 */
public class FuDaoPayHelper {

    public interface OnPaySuccessListener {
        void onPaySuccess(VoSendPayReq entity);
    }

    private final BaseActivity activity;
    private final OnPaySuccessListener successListener;
    private Runnable onPhoneMissing;
    private int activityId;
    private boolean newSignProcess;

    public FuDaoPayHelper(BaseActivity activity, OnPaySuccessListener successListener) {
        this.activity = activity;
        this.successListener = successListener;
    }

    public void setOnPhoneMissing(Runnable onPhoneMissing) {
        this.onPhoneMissing = onPhoneMissing;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setNewSignProcess(boolean newSignProcess) {
        this.newSignProcess = newSignProcess;
    }

    /**
     * Opens the pay dialog for the activity's course.
     */
    public void showPayDialog() {
        if (TextUtils.isEmpty(HfsCommonPref.getUserPhone())) {
            if (onPhoneMissing != null) {
                onPhoneMissing.run();
            }
            return;
        }
        final VoSendPayReq payReq = new VoSendPayReq();
        payReq.setGoodNo(String.valueOf(activityId));
        new PayHelper(activity, payReq, 0F, () -> {
            if (successListener != null) {
                successListener.onPaySuccess(payReq);
            }
            return Unit.INSTANCE;
        }).payIfAllowed(!newSignProcess);
    }
}
