/*
 * Binds a phone number to the account using an SMS verification code. Tapping get-code hands the
 * typed number to the presenter, which can call startCountDown back to lock the button during a
 * countdown. Tapping bind sends the number and code to presenter.bindPhone, and a success callback
 * posts SwitchChildrenEvent, returns RESULT_OK and closes. The countdown timer is created lazily
 * and cancelled in onDestroy.
 */
package com.allalix.hfs4p.start.bindPhone;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.login.account.ActiveAccountContract;
import com.allalix.hfs.login.account.ActiveAccountPresenter;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.event.SwitchChildrenEvent;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.YxAlertDialog.AlertDialogBuilder;
import com.allalix.utils.CountDownButtonTimer;

import org.greenrobot.eventbus.EventBus;

public class ActiveBindPhoneActivity extends BaseActivity implements View.OnClickListener,ActiveAccountContract.View {
    private YxTitleBar titleBar;
    private ActiveAccountContract.Presenter presenter;
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private Button getCodeButton;
    private CountDownButtonTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the account activation layout; its next button is relabelled to "bind" in
        // initViews.
        setContentView(R.layout.activity_active_account);

        initTitleBar();
        initViews();
        presenter = new ActiveAccountPresenter(this);
    }

    private void initViews() {
        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEditText = (EditText) findViewById(R.id.et_verifucode);
        getCodeButton = (Button) findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_next)).setText(R.string.bind);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        // Closing finishes without setResult, so the caller receives the default cancelled result.
        titleBar.setTextButton(R.string.close, v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from updating the button after the activity is gone; nulling
        // it drops the reference.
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
                // The raw text is passed unchecked, with an empty second argument; any validation
                // happens in the presenter.
                presenter.getVerifyCode(phoneNumber, "");
                break;
            case R.id.btn_next:
                String currentPhoneNumber = phoneEditText.getText().toString();
                String verifyCode = verifyCodeEditText.getText().toString();
                presenter.bindPhone(currentPhoneNumber, verifyCode);
                break;
            case R.id.tv_not_receive_verifycode:
                showNoReceiveCodeDialog();
                break;
        }
    }

    private void showNoReceiveCodeDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // Inflated with no parent because the dialog hosts the view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title).setView(contentView).setPositiveButton(R.string.i_know, null);
        TextView alertTextView = (TextView) contentView.findViewById(R.id.message);
        alertTextView.setText(R.string.no_receive_verifycode_cause);
        // Left alignment and a scrolling movement method let long cause text scroll inside the
        // dialog.
        alertTextView.setGravity(Gravity.LEFT);
        alertTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    @Override
    public void onBindSuccess() {
        // The event is posted before finish so that subscribers can react to the newly bound
        // phone.
        EventBus.getDefault().post(new SwitchChildrenEvent());
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public void startCountDown() {
        // Built once and reused: 60000 ms in total, ticking every 500 ms, driving getCodeButton
        // with a format string and a finish label.
        if (countDownTimer == null) {
            countDownTimer = new CountDownButtonTimer(60000, 500, getCodeButton, "%1$s秒", "重新验证");
        }
        // Cancelling first makes a repeat request restart the countdown from the full 60 seconds.
        countDownTimer.cancel();
        countDownTimer.start();
    }
}
