/*
 * Handles the second step of password recovery. It reads the phone token and number from the
 * launching Intent, collects a new password twice, and passes all four values to
 * ResetPwdPresenter.resetPassword. On success the presenter calls onResetSuccess, which opens the
 * login screen as the root of a new task.
 */
package com.allalix.user.pwd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.user.R;
import com.allalix.user.pwd.presenter.ResetPwdContract;
import com.allalix.user.pwd.presenter.ResetPwdPresenter;
import com.allalix.utils.ToastUtils;

public class ResetPwdActivity extends BaseActivity implements ResetPwdContract.View {
    private EditText pwdInput;
    private EditText confirmPwdInput;

    public static final String PHONE_TOKEN_KEY = "phone_token";
    public static final String PHONE_NUMBER_KEY = "phone_number";

    private String phoneToken;
    private String phoneNumber;

    private ResetPwdContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("dl_czmm_self_in");
        setContentView(R.layout.activity_reset_pwd);

        // Either extra is null when the launcher omitted it; both go to the presenter unchanged.
        phoneToken = getIntent().getStringExtra(PHONE_TOKEN_KEY);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_KEY);

        presenter = new ResetPwdPresenter(this);

        initView();
    }

    private void initView() {
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_pwd_again);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Both values are raw, untrimmed text; matching and password rules are left to the
            // presenter.
            String pwd = pwdInput.getText().toString();
            String confirmPwd = confirmPwdInput.getText().toString();
            presenter.resetPassword(phoneNumber, phoneToken, pwd, confirmPwd);
        });
    }

    @Override
    public void onResetSuccess() {
        ToastUtils.showShortText(this, "重置密码成功，请用新密码登录！");
        Postcard postcard = ARouter.getInstance().build("/app/loginActivity");
        // completion resolves the route so that getDestination returns the activity class, which
        // lets a plain Intent carry the flags.
        LogisticsCenter.completion(postcard);

        Intent intent = new Intent(this, postcard.getDestination());
        // CLEAR_TASK with NEW_TASK clears the existing task, this screen included, so Back from
        // login cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
