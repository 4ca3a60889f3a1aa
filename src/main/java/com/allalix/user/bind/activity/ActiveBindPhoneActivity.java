/*
 * Collects a phone number and a six-character verification code and passes them to a presenter
 * that sends the code and binds the phone. One onClick handles the three registered views: it
 * requests a code, submits the bind, or explains why a code may not arrive. The presenter reports
 * back through onCaptchaSent, which restarts a countdown on the request button, and through
 * finishPage, which closes the screen with RESULT_OK. The countdown timer is created once and
 * cancelled when the activity is destroyed.
 */
package com.allalix.user.bind.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.bind.presenter.ActiveBindPhoneContract;
import com.allalix.user.bind.presenter.ActiveBindPhonePresenter;
import com.allalix.utils.TimeCount;
import com.allalix.utils.ToastUtils;

public class ActiveBindPhoneActivity extends BaseActivity implements ActiveBindPhoneContract.View, View.OnClickListener {

    public YxTitleBar titleBar;
    public EditText phoneNumberInput;
    public EditText verifyCodeInput;
    public Button getVerifyCodeButton;
    /**
     * Created on the first successful code send and reused after that; onDestroy cancels it and
     * sets it back to null.
     */
    public TimeCount codeTimer;

    public ActiveBindPhoneContract.Presenter presenter;


    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        // The left title text closes the screen without setting a result, so the caller gets the
        // default canceled result.
        titleBar.setLeftTextRes(R.string.close, view -> ActiveBindPhoneActivity.this.finish());
    }


    private void showNoReceiveCodeDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the builder attaches it as the dialog's custom view.
        View layout = inflater.inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title)
                .setCustomView(layout)
                .setPositiveButton(R.string.i_know, null);
        TextView messageTextView = layout.findViewById(R.id.message);
        messageTextView.setText(R.string.no_receive_verifycode_cause);
        messageTextView.setGravity(Gravity.LEFT);
        // Left alignment plus a scrolling movement method let a long explanation scroll inside the
        // message view.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();

    }

    private void initView() {
        this.phoneNumberInput = findViewById(R.id.et_phone_number);
        this.verifyCodeInput = findViewById(R.id.et_verifucode);
        this.getVerifyCodeButton = findViewById(R.id.btn_get_verifycode);
        getVerifyCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_next)).setText(R.string.bind);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);
    }

    public final void requestVerifyCode() {
        String phoneNumber = phoneNumberInput.getText().toString();
        // The number is passed on as typed, with an empty string as the second argument.
        presenter.sendCaptcha(phoneNumber, "");
    }

    @Override
    public void onCaptchaSent() {
        if (codeTimer == null) {
            // A 60000 ms countdown that ticks every 500 ms and drives the request button's label
            // with the two given strings.
            codeTimer = new TimeCount(60000L, 500L, getVerifyCodeButton, "%1$s\u79d2", "\u91cd\u65b0\u9a8c\u8bc1");
        }
        // Cancelling before starting makes a repeated send restart the countdown from the full 60
        // seconds.
        codeTimer.cancel();
        codeTimer.start();
    }


    @Override
    public void finishPage() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_verifycode) {
            requestVerifyCode();
        } else if (id == R.id.btn_next) {
            String phoneNumber = phoneNumberInput.getText().toString();
            String verificationCode = verifyCodeInput.getText().toString();
            // The code must be exactly six characters. For example, a four-character entry only
            // shows a toast and no bind request is sent.
            if (TextUtils.isEmpty(verificationCode) || verificationCode.length() != 6) {
                ToastUtils.showShortText(this, "\u9a8c\u8bc1\u7801\u5fc5\u987b6\u4f4d");
            } else {
                presenter.bindPhone(phoneNumber, verificationCode);
            }
        } else {
            // Reached by the one other view registered with this listener, the not-received text.
            showNoReceiveCodeDialog();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_account);
        initTitleBar();

        // The presenter is created before initView, so it exists by the time any click can reach
        // requestVerifyCode or bindPhone.
        presenter = new ActiveBindPhonePresenter(this);
        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }
}
