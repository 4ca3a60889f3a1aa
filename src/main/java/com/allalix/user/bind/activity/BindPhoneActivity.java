/*
 * Binds a phone number to the account: the user types a number, requests a verification code and
 * submits the code to bind. Clicks go to the presenter, which reports back through onCaptchaSent
 * and onPhoneBound. Two text watchers keep the bind button enabled only while both fields hold
 * text. After a code is sent, a TimeCount runs on the code button. The returned secret is stored
 * in HfsCommonPref and the screen closes.
 */
package com.allalix.user.bind.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.YxButton;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.bind.presenter.BindPhoneContract;
import com.allalix.user.bind.presenter.BindPhonePresenter;
import com.allalix.utils.TimeCount;
import com.allalix.utils.ToastUtils;

/**
 * 绑定手机页面
 */
@Route(path = "/user/activity/BindPhoneActivity")
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, BindPhoneContract.View {
    public EditText phoneNumberInput;
    public EditText verifyCodeInput;
    public Button getCodeButton;
    public YxButton nextButton;

    /**
     * Cached field values. Each text watcher refreshes the other field's value just before an
     * edit, and the click paths refresh them from the inputs.
     */
    public String phoneNumber, verifyCode;

    /**
     * Created on the first successful send and reused for later sends. Cleared in onDestroy.
     */
    public TimeCount countDownTimer;

    /**
     * Set in onCreate after initView. It must exist before any click reaches requestVerifyCode or
     * onClick.
     */
    public BindPhoneContract.Presenter presenter;

    private void requestVerifyCode() {
        phoneNumber = phoneNumberInput.getText().toString();
        // The number goes to the presenter unchecked, even when empty. The second argument is
        // always an empty string here.
        presenter.sendCaptcha(phoneNumber,"");
    }

    private void initView() {
        phoneNumberInput = findViewById(R.id.et_phone_number);
        verifyCodeInput = findViewById(R.id.et_verifucode);
        getCodeButton = findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_next)).setText(R.string.bind);
        // The bind button starts disabled and dimmed (c01_a50). The watchers below enable it once
        // both fields have text.
        nextButton.setClickable(false);
        nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);

        // The code button's look depends on the client type. onCountdownFinish restores these same
        // colours.
        if (HfsCommonPref.isStudentClient()) {
            getCodeButton.setBackgroundResource(R.drawable.btn_get_verify_code_bg_student);
            getCodeButton.setTextColor(getResources().getColor(R.color.r01));
        } else {
            getCodeButton.setBackgroundResource(R.drawable.btn_get_verify_code_bg_parent);
            getCodeButton.setTextColor(getResources().getColor(R.color.o02));
        }

        phoneNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // verifyCode was read from the code field in beforeTextChanged. For example, with
                // code "1234" present, typing "1" into the empty phone field gives length 1, which
                // enables the button. With no code yet, the button stays disabled whatever is
                // typed.
                if (TextUtils.isEmpty(verifyCode)) {
                    nextButton.setClickable(false);
                    nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
                } else {
                    int length = s.toString().length();
                    if (length > 0) {
                        nextButton.setClickable(true);
                        nextButton.setTextColor(getResources().getColor(R.color.c01));
                    } else {
                        nextButton.setClickable(false);
                        nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Runs before each phone edit, so onTextChanged sees the current code text without
                // reading the other view again.
                verifyCode = verifyCodeInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // This mirrors the phone watcher, with phoneNumber taken from the phone field in
                // beforeTextChanged. For example, phone "138" plus a first typed code digit
                // enables the button, and deleting the last code digit (length 0) disables it
                // again.
                if (TextUtils.isEmpty(phoneNumber)) {
                    nextButton.setClickable(false);
                    nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
                } else {
                    int length = s.toString().length();
                    if (length > 0) {
                        nextButton.setClickable(true);
                        nextButton.setTextColor(getResources().getColor(R.color.c01));
                    } else {
                        nextButton.setClickable(false);
                        nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                phoneNumber = phoneNumberInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void showNoReceiveDialog(){
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        // The message view is inflated with no parent and handed to the builder as its custom
        // view. The text is set on it before the dialog is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text,null);
        builder.setTitle(R.string.no_receive_verifycode_question_title)
                .setCustomView(view)
                .setPositiveButton(R.string.i_know,null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(R.string.no_receive_verifycode_cause);
        message.setGravity(Gravity.LEFT);
        // Scrolling lets a long explanation stay readable inside the dialog.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    @Override
    public void onCaptchaSent() {
        if (countDownTimer == null) {
            // Passes 60000 and 500 together with the button and the two label strings.
            countDownTimer = new TimeCount(60000L, 500L, getCodeButton, "%1$ss重新发送", "重新验证");
        }
        // The listener is replaced on every send. Ticks set the button text to c01, and the finish
        // restores the client-specific colour from initView.
        countDownTimer.setListener(new TimeCount.OnTimeListener() {
            @Override
            public void onCountdownTick() {
                getCodeButton.setTextColor(getResources().getColor(R.color.c01));
            }

            @Override
            public void onCountdownFinish() {
                if (HfsCommonPref.isStudentClient()) {
                    getCodeButton.setTextColor(getResources().getColor(R.color.r01));
                } else {
                    getCodeButton.setTextColor(getResources().getColor(R.color.o02));
                }
            }
        });
        // Cancelling before starting restarts the countdown from the beginning if a previous one
        // is still running.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_verifycode) {
            requestVerifyCode();
        } else if (id == R.id.btn_next) {
            // Both values are re-read here, because a watcher's snapshot can be one edit behind.
            phoneNumber = phoneNumberInput.getText().toString();
            verifyCode = verifyCodeInput.getText().toString();

            // Only the code length is checked locally: exactly 6 characters passes. For example,
            // "12345" shows the toast and "123456" goes to the presenter. The phone number is
            // passed as entered.
            if (!TextUtils.isEmpty(verifyCode) && verifyCode.length() == 6) {
                presenter.bindPhone(phoneNumber,verifyCode);
            } else {
                ToastUtils.showShortText(this, "验证码必须6位");
            }
        } else if (id == R.id.tv_not_receive_verifycode) {
            showNoReceiveDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verifycode);
        initView();
        presenter = new BindPhonePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and dropped so no countdown keeps driving the button of a
        // destroyed screen.
        setResult(RESULT_CANCELED);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPhoneBound(String secret) {
        HfsCommonPref.setUserSecret(secret);
        finish();
    }
}
