/*
 * Runs the first step of password recovery: the user enters a phone number, requests a
 * verification code and submits it. Clicks go through onClick to a ForgetPwdPresenter. The
 * presenter calls back into this activity through the View2 methods to start the resend countdown,
 * show the security-question dialog or move on to the reset screen. The countdown timer is the
 * only state kept between calls. It is created on first use and cancelled in onDestroy.
 */
package com.allalix.hfs.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.user.mvp.ForgetPwdContract;
import com.allalix.hfs.user.mvp.ForgetPwdPresenter;
import com.allalix.hfs.user.resetPwd.ResetPwdActivity;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.ButtonCountDownTimer;
import com.allalix.utils.ToastUtils;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, ForgetPwdContract.View2{
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private Button getCodeButton;
    /**
     * Null until startCountDown first runs, then reused for every later countdown.
     */
    private ButtonCountDownTimer countDownTimer;

    ForgetPwdContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageEvent("dl_wjmm_self_in");
        setContentViewWithTitle(R.layout.activity_forgetpwd, R.id.title);
        initViews();
        // Created last in onCreate. onClick depends on this field being set, and no click can
        // arrive before onCreate returns.
        presenter = new ForgetPwdPresenter(this);
    }

    private void initViews(){
        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEditText = (EditText)findViewById(R.id.et_verifucode);
        getCodeButton = (Button)findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);
        findViewById(R.id.tv_find_pwd_question).setOnClickListener(this);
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
            String phoneNum = phoneEditText.getText().toString();
            // The phone text is passed on exactly as typed, with no format check here.
            presenter.getVerifyCode(phoneNum, "");
        } else if (id == R.id.btn_next) {
            String phoneNum = phoneEditText.getText().toString();
            String verifycode = verifyCodeEditText.getText().toString();
            // Only the code's length is checked locally. An empty code or any length other than 6
            // shows a toast and stops. For example, "12345" is rejected, while "123456" goes on to
            // the presenter. The characters are not checked for being digits.
            if (TextUtils.isEmpty(verifycode) || verifycode.length() != 6) {
                ToastUtils.show(this, "验证码必须6位");
                return;
            }
            presenter.checkVerifyCode(phoneNum, verifycode);
        } else if(id==R.id.tv_find_pwd_question){
            presenter.showPwdQuestion();
        } else if(id == R.id.tv_not_receive_verifycode){
            showNoReceiveCodeDialog();
        }
    }

    @Override
    public void showPwdQuestionDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        View root = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.forgot_pwd_question_title).setView(root).setPositiveButton(R.string.i_know, null);
        TextView textView = (TextView) root.findViewById(R.id.message);
        textView.setText(R.string.forgot_pwd_question_cause);
        textView.setGravity(Gravity.LEFT);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    /**
     * Uses the same layout and setup as the question dialog, but with the title and text for a
     * code that was not received.
     */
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
        // Builds the timer once, with a 60000 ms total and a 500 ms tick over getCodeButton.
        // Calling cancel before start restarts a countdown that is already running from the full
        // time instead of overlapping it.
        if (countDownTimer == null) {
            countDownTimer = new ButtonCountDownTimer(60000, 500, getCodeButton, "%1$s秒", "重新验证");
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void navigateToResetPwd(String phoneToken, String phoneNum) {
        // Passes the token and number to ResetPwdActivity under the keys phone_token and
        // phone_number, which the receiver must read by the same names. It then finishes, so Back
        // from the reset screen does not return here.
        Intent intent = new Intent(this, ResetPwdActivity.class);
        intent.putExtra("phone_token", phoneToken);
        intent.putExtra("phone_number", phoneNum);
        startActivity(intent);
        finish();
    }
}
