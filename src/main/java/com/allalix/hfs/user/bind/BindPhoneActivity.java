/*
 * Binds a phone number to the account using a verification code. Two text watchers keep the bind
 * button unclickable and dimmed until both the phone and code fields contain text. onClick still
 * enforces the 6-character code rule before calling BindPhonePresenter. The presenter calls back
 * through startCountDown to run the resend countdown on the code button. It also calls
 * onPhoneBound, which stores the phone in UserInfo and closes the screen. The phone and verifyCode
 * fields hold the watchers' and onClick's latest snapshot of each input.
 */
package com.allalix.hfs.user.bind;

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

import com.allalix.hfs.R;
import com.allalix.hfs.UserInfo;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.user.mvp.BindPhoneContract;
import com.allalix.hfs.user.mvp.BindPhonePresenter;
import com.allalix.ui.YxButton;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.ButtonCountDownTimer;
import com.allalix.utils.ToastUtils;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,BindPhoneContract.View2{
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private Button getCodeButton;
    private ButtonCountDownTimer countDownTimer;
    private BindPhoneContract.Presenter presenter;
    private YxButton nextButton;
    /**
     * Snapshot of the phone text, refreshed by the code field's watcher before each edit and by
     * onClick.
     */
    private String phone;
    /**
     * Snapshot of the code text, refreshed by the phone field's watcher before each edit and by
     * onClick.
     */
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verifycode);
        initViews();
        presenter=new BindPhonePresenter(this);
    }

    private void initViews(){
        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEditText = (EditText)findViewById(R.id.et_verifucode);
        getCodeButton = (Button)findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        nextButton=(YxButton) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        ((Button)findViewById(R.id.btn_next)).setText(R.string.bind);
        // This must come after setOnClickListener, because Android's setOnClickListener makes a
        // view clickable. In the reverse order, the button would start out active with both fields
        // empty.
        nextButton.setClickable(false);
        nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);

        // The code button's colours depend on the account role. The countdown's onFinish restores
        // the same role colour.
        if (UserInfo.isStudent()) {
            getCodeButton.setBackgroundResource(R.drawable.btn_get_verify_code_bg_student);
            getCodeButton.setTextColor(getResources().getColor(R.color.r01));
        } else {
            getCodeButton.setBackgroundResource(R.drawable.btn_get_verify_code_bg_parent);
            getCodeButton.setTextColor(getResources().getColor(R.color.o02));
        }

        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The code text is read before the phone text changes, so onTextChanged can judge
                // the new phone text against the current code.
                verifyCode=verifyCodeEditText.getText().toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only when both fields have text. For example, with the code
                // "1234", typing "1" into an empty phone field turns it on, and clearing either
                // field turns it off again.
                if (!TextUtils.isEmpty(verifyCode)) {
                    if (s.toString().length() > 0) {
                        nextButton.setClickable(true);
                        nextButton.setTextColor(getResources().getColor(R.color.c01));
                    } else {
                        nextButton.setClickable(false);
                        nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
                    }
                } else {
                    nextButton.setClickable(false);
                    nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Mirrors the phone watcher with the fields swapped: the phone is captured before
                // the code changes.
                phone=phoneEditText.getText().toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(phone)) {
                    if (s.toString().length() > 0) {
                        nextButton.setClickable(true);
                        nextButton.setTextColor(getResources().getColor(R.color.c01));
                    } else {
                        nextButton.setClickable(false);
                        nextButton.setTextColor(getResources().getColor(R.color.c01_a50));

                    }
                } else {
                    nextButton.setClickable(false);
                    nextButton.setTextColor(getResources().getColor(R.color.c01_a50));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown when the screen is destroyed and drops the reference.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_verifycode) {
            this.phone = phoneEditText.getText().toString();
            presenter.getVerifyCode(phone, "");
        } else if (id == R.id.btn_next) {
            this.phone = phoneEditText.getText().toString();
            this.verifyCode=verifyCodeEditText.getText().toString();
            // A clickable button only means both fields are non-empty, so the length check is
            // still needed here. For example, "12345" is stopped with a toast.
            if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
                ToastUtils.show(this, "验证码必须6位");
                return;
            }
            presenter.bindPhone(phone, verifyCode);
        } else if (id == R.id.tv_not_receive_verifycode) {
            showNoReceiveCodeDialog();
        }
    }

    private void showNoReceiveCodeDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        View root = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title).setView(root).setPositiveButton(R.string.i_know, null);
        TextView textView = (TextView) root.findViewById(R.id.message);
        textView.setText(R.string.no_receive_verifycode_cause);
        textView.setGravity(Gravity.LEFT);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }


    @Override
    public void startCountDown() {
        if(countDownTimer == null){
            // Built once, with a 60000 ms total, 500 ms ticks and a resend-style label format for
            // the remaining seconds.
            countDownTimer = new ButtonCountDownTimer(60000, 500, getCodeButton, "%1$ss重新发送", "重新验证");
        }
        // The listener is set on every call, before start. onStart switches the button text to
        // c01, and onFinish puts back the role colour chosen in initViews.
        countDownTimer.setOnCountDownListener(new ButtonCountDownTimer.OnCountDownListener() {
            @Override
            public void onStart() {
                getCodeButton.setTextColor(getResources().getColor(R.color.c01));
            }

            @Override
            public void onFinish() {
                if (UserInfo.isStudent()) {
                    getCodeButton.setTextColor(getResources().getColor(R.color.r01));
                } else {
                    getCodeButton.setTextColor(getResources().getColor(R.color.o02));
                }
            }
        });
        // Calling cancel before start restarts a countdown that is already running from the full
        // time.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onPhoneBound(String phone) {
        // Stores the bound number so that BindAccountActivity's onResume shows it after this
        // screen closes.
        UserInfo.setPhone(phone);
        finish();
    }
}
