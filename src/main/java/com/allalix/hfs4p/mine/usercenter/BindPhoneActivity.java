/*
 * Lets the user bind a phone number by requesting a verification code and then submitting it.
 * Button clicks pass the typed text to BindPhonePresenter, which reports back through
 * onVerifyCodeSent and onPhoneBound. A successful bind stores the number in BindStudentPresenter
 * and finishes, so BindAccountActivity shows the number on resume. One countdown timer, created
 * when the first code is sent, drives the get-code button and is cancelled in onDestroy.
 */
package com.allalix.hfs4p.mine.usercenter;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allalix.hfs.BindStudentPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.account.phone.BindPhoneContract;
import com.allalix.hfs.account.phone.BindPhonePresenter;
import com.allalix.hfs4p.R;
import com.allalix.ui.dialog.CommonDialog;
import com.allalix.utils.VerifyCodeCountDownTimer;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, BindPhoneContract.BindPhoneView {
    private EditText verifyCodeInput;
    private EditText phoneInput;
    private Button getCodeButton;
    private VerifyCodeCountDownTimer countDownTimer;
    private BindPhoneContract.Presenter presenter;

    /**
     * 绑定手机号码的activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verifycode);
        initViews();
        presenter =new BindPhonePresenter(this);
    }

    private void initViews() {
        phoneInput= (EditText) findViewById(R.id.et_phone_number);

        verifyCodeInput= (EditText) findViewById(R.id.et_verifucode);
        getCodeButton= (Button) findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_next)).setText(R.string.bind);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer ticks against the button of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_verifycode:
                String phoneNumber = phoneInput.getText().toString();
                presenter.sendVerifyCode(phoneNumber,"");

                break;
            case R.id.btn_next:
                // phoneNumber is declared in the first case, but its scope is the whole switch
                // block, so it is assigned again here rather than declared again.
                phoneNumber = phoneInput.getText().toString();
                String verifyCode = verifyCodeInput.getText().toString();
                presenter.bindPhone(phoneNumber,verifyCode);
                break;

            case R.id.tv_not_receive_verifycode:
                showNoReceiveHelp();
                break;
            default:
                break;
        }
    }

    private void showNoReceiveHelp() {
        CommonDialog.Builder d = new CommonDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        d.setTitle(R.string.no_receive_verifycode_question_title)
         .setView(view)
         .setPositiveButton(R.string.i_know, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(R.string.no_receive_verifycode_cause);
        // Left gravity and a scrolling movement method let the long explanation scroll inside the
        // dialog instead of being cut off.
        message.setGravity(Gravity.LEFT);
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        d.create().show();
    }

    @Override
    public void onVerifyCodeSent() {

        // The timer is created once and reused. Cancelling before start restarts the countdown
        // from the beginning when another code is sent while one is still running.
        if (countDownTimer == null) {
            countDownTimer = new VerifyCodeCountDownTimer(60000, 500, getCodeButton, "%1$s秒", "重新验证");
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onPhoneBound(String s) {
        BindStudentPresenter.setPhoneNumber(s);
        finish();
    }
}
