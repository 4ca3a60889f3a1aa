/*
 * Collects a new password and its confirmation for the phone number passed in the launching
 * Intent, and hands both to a presenter, which reports back through onPasswordChanged. That
 * callback is also bound to the title bar's close text. It runs third-party initialisation and
 * opens the main screen as the root of a fresh task. The presenter is created last in onCreate,
 * after the views and the phone number are in place.
 */
package com.allalix.user.pwd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.ui.YxTitleBar;
import com.allalix.user.R;
import com.allalix.user.pwd.presenter.ActiveChangePwdContract;
import com.allalix.user.pwd.presenter.ActiveChangePwdPresenter;

public class ActiveChangePwdActivity extends BaseActivity implements ActiveChangePwdContract.View, View.OnClickListener {
    private EditText pwdInput;
    private EditText confirmPwdInput;

    public static final String PHONE_NUMBER_KEY = "phone_number";

    private String phoneNumber;

    private ActiveChangePwdContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_change_pwd);

        // Null when the launcher omitted PHONE_NUMBER_KEY; it is passed to the presenter as-is.
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_KEY);

        setupTitleBar();
        initView();

        presenter = new ActiveChangePwdPresenter(this);
    }

    private void setupTitleBar() {
        YxTitleBar titleBar = findViewById(R.id.title);
        titleBar.setRightTextRes(R.string.close, (v) -> onPasswordChanged());
    }

    private void initView() {
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_pwd_again);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onPasswordChanged() {
        ThirdInitUtils.init();

        // NEW_TASK combined with CLEAR_TASK clears the existing task, so Back from the main screen
        // cannot return here; finish() also ends this activity.
        ARouter.getInstance().build("/app/mainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Both values are the raw, untrimmed field text; matching and password rules are left
            // to the presenter.
            String pwd = pwdInput.getText().toString();
            String confirmPwd = confirmPwdInput.getText().toString();
            presenter.changePassword(phoneNumber, pwd, confirmPwd);
        }
    }
}
