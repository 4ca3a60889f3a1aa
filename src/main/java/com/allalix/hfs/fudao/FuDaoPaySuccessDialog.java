package com.allalix.hfs.fudao;

import android.app.Activity;

import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import kotlin.Unit;

/**
 * Tells the parent that the tutoring course is paid. The listener gets status 0 when the parent
 * chooses to see the course and 1 when the dialog is just closed.
 */
public class FuDaoPaySuccessDialog {

    public interface OnStatusListener {
        void onStatus(int status);
    }

    private final Activity activity;
    private final OnStatusListener listener;
    private VoSendPayReq entity;

    public FuDaoPaySuccessDialog(Activity activity, OnStatusListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public FuDaoPaySuccessDialog setEntity(VoSendPayReq entity) {
        this.entity = entity;
        return this;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AfdDialogsKt.buildDialog1a(activity, view -> {
            view.setDialogTitle("报名成功");
            view.setContent("辅导老师会尽快与您联系，请保持电话畅通");
            view.setCancelButton("知道了", true, d -> {
                listener.onStatus(1);
                return Unit.INSTANCE;
            });
            view.setOkButton("查看课程", true, d -> {
                listener.onStatus(0);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }).show();
    }

    /**
     * Brings the parent back to the main screen, where the tutoring tab shows the course.
     */
    public static void backToMain(Activity activity) {
        if (activity != null && !(activity instanceof MainActivity)) {
            activity.finish();
        }
    }
}
