/*
 * Collects a new password twice and passes both entries, together with the phone number and token
 * read from the launching intent, to a ResetPwdPresenter. The presenter can then call
 * navigateToMain or navigateToLogin. The starting activity must put both extras under
 * PHONE_TOKEN_KEY and PHONE_NUMBER_KEY. An absent key makes getStringExtra return null, and that
 * null is passed on unchanged.
 */
package com.allalix.hfs4p.start.resetPwd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.hfs4p.start.login.LoginActivity;

public class ResetPwdActivity extends BaseActivity implements ResetPwdContract.View {
    EditText pwdInput;
    EditText pwdAgainInput;

    ResetPwdContract.Presenter presenter;
    String phoneToken; // 验证成功的认证信息
    String phoneNumber; // 要重置的手机号

    public static final String PHONE_TOKEN_KEY = "phone_token";
    public static final String PHONE_NUMBER_KEY = "phone_number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContentView comes from BaseActivity. It must run before initViews so that
        // findViewById can locate the inputs.
        initContentView(R.layout.activity_reset_pwd, R.id.title);

        phoneToken = getIntent().getStringExtra(PHONE_TOKEN_KEY);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_KEY);

        presenter = new ResetPwdPresenter(this);
        initViews();
    }

    private void initViews() {
        pwdInput = (EditText)findViewById(R.id.et_pwd);
        pwdAgainInput = (EditText)findViewById(R.id.et_pwd_again);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String pwd = pwdInput.getText().toString();
            String pwdAgain = pwdAgainInput.getText().toString();
            // Both entries go to the presenter unchanged. Checking that they match is not done
            // here.
            presenter.resetPwd(phoneNumber, phoneToken, pwd, pwdAgain);
        });
    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent(ResetPwdActivity.this , MainActivity.class);
        // NEW_TASK combined with CLEAR_TASK empties the current task, so Back cannot return to
        // this screen or to the screens behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void navigateToLogin() {
        Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
