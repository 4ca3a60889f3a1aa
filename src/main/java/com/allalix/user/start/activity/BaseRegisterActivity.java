/*
 * Shared base for registration screens that implements the register view callbacks. On success it
 * stores the privacy-agreement flag, runs third-party initialisation and moves to the
 * student-binding screen. When the number is already registered, a dialog offers logging in with
 * that number or changing it. Subclasses supply openChangeNumber for the second choice.
 */
package com.allalix.user.start.activity;

import android.app.Activity;
import android.content.Intent;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.bind.activity.NewBindStudentActivity;
import com.allalix.user.start.presenter.RegisterContract;
import com.allalix.user.start.presenter.RegisterPresenter;

/**
 * 注册流程基类
 */
public abstract class BaseRegisterActivity extends BaseActivity implements RegisterContract.View {

    public RegisterPresenter presenter;

    @Override
    public void onRegisterSuccess() {
        CommonSPCache.setPrivacyAgreementReg(true);
        ThirdInitUtils.init();
        navigateToBindStudent();
    }

    /**
     * Passes is_in_user_center as 0 and finishes this screen, so back navigation does not return
     * to registration.
     */
    public final void navigateToBindStudent() {
        Intent intent = new Intent(this, NewBindStudentActivity.class);
        intent.putExtra("is_in_user_center", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRegisterCancelled() {
    }

    @Override
    public void onAccountExists(String phone) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage("手机号已被注册");
        // Returns the phone to the launching activity with RESULT_OK under register_num; a null
        // phone is sent as an empty string.
        builder.setPositiveButton(R.string.now_login, (dialog, which) -> {
            Intent intent = new Intent();
            intent.putExtra("register_num", phone != null ? phone : "");
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        builder.setNegativeButton(R.string.change_number, (dialog, which) -> openChangeNumber());
        builder.create().show();
    }

    public abstract void openChangeNumber();

    @Override
    public void onCaptchaSent() {
    }
}
