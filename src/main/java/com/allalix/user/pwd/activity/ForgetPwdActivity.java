/*
 * Handles the first step of password recovery: the user enters a phone number, requests an SMS
 * code, then submits a six-digit code to ForgetPwdPresenter. The presenter answers through the
 * View callbacks. onCaptchaSuccess starts a resend countdown on the code button, and gotoResetPwd
 * moves on to ResetPwdActivity with the phone token and number. Two help links show scrollable
 * information dialogs built from the same layout. The countdown timer is created lazily and
 * cancelled in onDestroy.
 */
package com.allalix.user.pwd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allalix.button.YxButton;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.pwd.presenter.ForgetPwdContract;
import com.allalix.user.pwd.presenter.ForgetPwdPresenter;
import com.allalix.utils.TimeCount;
import com.allalix.utils.ToastUtils;

public class ForgetPwdActivity extends BaseActivity implements ForgetPwdContract.View, View.OnClickListener {
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private YxButton getVerifyCodeButton;

    private TimeCount verifyCodeTimer;

    private ForgetPwdContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("dl_wjmm_self_in");
        setContentView(R.layout.activity_forgetpwd);
        initView();

        // The presenter is created after initView, so every view exists before any callback it
        // makes.
        presenter = new ForgetPwdPresenter(this);
    }

    private void initView() {
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifucode);
        getVerifyCodeButton = (YxButton) findViewById(R.id.btn_get_verifycode);
        getVerifyCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);
        findViewById(R.id.tv_find_pwd_question).setOnClickListener(this);
    }

    @Override
    public void gotoResetPwd(String phoneToken, String phoneNumber) {
        Intent intent = new Intent(this, ResetPwdActivity.class);
        intent.putExtra(ResetPwdActivity.PHONE_TOKEN_KEY, phoneToken);
        intent.putExtra(ResetPwdActivity.PHONE_NUMBER_KEY, phoneNumber);
        startActivity(intent);

        finish();
    }

    @Override
    public void closeCurrentPage() {
        // Shows a scrollable dialog with the forgot-password explanation and leaves the page open.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        final View dialogContent = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.forgot_pwd_question_title)
                .setCustomView(dialogContent)
                .setPositiveButton(R.string.i_know, null);

        TextView messageView = (TextView) dialogContent.findViewById(R.id.message);
        messageView.setText(R.string.forgot_pwd_question_cause);
        // Left alignment and a scrolling movement method let long text be read inside the dialog.
        messageView.setGravity(Gravity.LEFT);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        YxAlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCaptchaSuccess() {
        // The timer is built once and reused for every later successful request, so repeated
        // requests share one timer instead of creating new ones.
        if (verifyCodeTimer == null) {
            verifyCodeTimer = new TimeCount(60000, 500, getVerifyCodeButton, "%1$s秒", "重新验证");
        }

        // Cancelling first makes a second success restart the countdown rather than call start on
        // a timer that is already running.
        verifyCodeTimer.cancel();
        verifyCodeTimer.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_verifycode) {
            requestVerifyCode();
        } else if (id == R.id.btn_next) {
            String phoneNumber = phoneInput.getText().toString();
            String verifyCode = verifyCodeInput.getText().toString();
            // Only a length of exactly six passes: "12345" or "1234567" shows the toast and
            // nothing is sent; the phone number is not checked here.
            if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
                ToastUtils.showShortText(this, "验证码必须6位");
                return;
            }
            presenter.verifyCaptcha(phoneNumber, verifyCode);
        } else if (id == R.id.tv_find_pwd_question) {
            presenter.goBack();
        } else if (id == R.id.tv_not_receive_verifycode) {
            showNoReceiveCodeDialog();
        }
    }

    /**
     * 请求获取手机验证码
     */
    private void requestVerifyCode() {
        String phoneNumber = phoneInput.getText().toString();
        presenter.requestCaptcha(phoneNumber, "");
    }

    /**
     * 显示收不到验证码的对话框
     */
    private void showNoReceiveCodeDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        final View dialogContent = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);

        builder.setTitle(R.string.no_receive_verifycode_question_title)
                .setCustomView(dialogContent)
                .setPositiveButton(R.string.i_know, null);

        TextView messageView = (TextView) dialogContent.findViewById(R.id.message);
        messageView.setText(R.string.no_receive_verifycode_cause);
        messageView.setGravity(Gravity.LEFT);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        YxAlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the screen is destroyed; nulling the field means
        // onCaptchaSuccess would build a fresh timer.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
            verifyCodeTimer = null;
        }
    }
}
