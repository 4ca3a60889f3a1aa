/*
 * Runs the first step of password recovery by checking a phone number with an SMS code. Get-code
 * sends the number to the presenter, which may call startCountDown. Next sends the number and code
 * to presenter.verifyCode, whose success arrives in navigateToResetPwd. The question link also
 * goes through the presenter, which calls showForgotPwdTip back. The countdown timer is created
 * lazily and cancelled in onDestroy.
 */
package com.allalix.hfs4p.start.forgetPwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.login.account.ForgetPwdContract;
import com.allalix.hfs.login.account.ForgetPwdPresenter;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.start.resetPwd.ResetPwdActivity;
import com.allalix.ui.dialog.YxAlertDialog.AlertDialogBuilder;
import com.allalix.utils.CountDownButtonTimer;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, ForgetPwdContract.View {
    ForgetPwdContract.Presenter presenter;
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private Button getCodeButton;
    private CountDownButtonTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the title view id are passed together; unlike the other screens, no title
        // bar buttons are set up here.
        setContentViewWithTitle(R.layout.activity_forgetpwd, R.id.title);
        initViews();
        presenter = new ForgetPwdPresenter(this);
    }

    private void initViews() {
        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEditText = (EditText) findViewById(R.id.et_verifucode);
        getCodeButton = (Button) findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);

        // This click does not open the tip directly; it goes to presenter.onForgotPwdClick first.
        findViewById(R.id.tv_find_pwd_question).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the button after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_get_verifycode:
                String phoneNumber = phoneEditText.getText().toString();
                // The number is sent unchecked, with an empty second argument.
                presenter.getVerifyCode(phoneNumber, "");
                break;
            case R.id.btn_next:
                String currentPhoneNumber = phoneEditText.getText().toString();
                String verifyCode = verifyCodeEditText.getText().toString();
                // No navigation happens here; the presenter calls navigateToResetPwd only once the
                // code has been accepted.
                presenter.verifyCode(currentPhoneNumber, verifyCode);
                break;
            case R.id.tv_not_receive_verifycode:
                showNoReceiveCodeDialog();
                break;

            case R.id.tv_find_pwd_question:
                presenter.onForgotPwdClick();
                break;
        }
    }

    @Override
    public void showForgotPwdTip() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.forgot_pwd_question_title).setView(contentView).setPositiveButton(R.string.i_know, null);
        TextView alertTextView = (TextView) contentView.findViewById(R.id.message);
        alertTextView.setText(R.string.forgot_pwd_question_cause);
        alertTextView.setGravity(Gravity.LEFT);
        alertTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();

    }

    private void showNoReceiveCodeDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title).setView(contentView).setPositiveButton(R.string.i_know, null);
        TextView alertTextView = (TextView) contentView.findViewById(R.id.message);
        alertTextView.setText(R.string.no_receive_verifycode_cause);
        alertTextView.setGravity(Gravity.LEFT);
        alertTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }


    @Override
    public void startCountDown() {
        // Built on first use with 60000 ms in total and a 500 ms tick, then reused for later
        // requests.
        if (countDownTimer == null) {
            countDownTimer = new CountDownButtonTimer(60000, 500, getCodeButton, "%1$s秒", "重新验证");
        }
        // Cancelling before start restarts a running countdown from the full duration.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void navigateToResetPwd(String phoneToken, String phoneNumber) {
        // The phone token and number go to the reset screen under the keys "phone_token" and
        // "phone_number".
        Intent intent = new Intent(this, ResetPwdActivity.class);
        intent.putExtra("phone_token", phoneToken);
        intent.putExtra("phone_number", phoneNumber);
        startActivity(intent);
        // Finishing here means pressing back on the reset screen skips this verification step.
        finish();
    }
}
