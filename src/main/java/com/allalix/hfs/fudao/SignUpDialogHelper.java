package com.allalix.hfs.fudao;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.yxdnaui.AfdDialogsKt;

import kotlin.Unit;

/**
 * The sign-up notice of the tutoring tab's page. by 1 comes after a payment; any other value comes
 * from the page's own sign-up form.
 */
public class SignUpDialogHelper {

    private final BaseActivity activity;

    public SignUpDialogHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void show(int by) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AfdDialogsKt.buildDialog1a(activity, view -> {
            view.setDialogTitle(by == 1 ? "购买成功" : "报名成功");
            view.setContent("辅导老师会尽快与您联系，请保持电话畅通");
            view.setOkButton("知道了", true, d -> Unit.INSTANCE);
            return Unit.INSTANCE;
        }).show();
    }
}
