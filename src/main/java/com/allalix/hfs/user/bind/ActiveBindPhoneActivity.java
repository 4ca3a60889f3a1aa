/*
 * Lets the user activate an account by binding a phone number: request a verification code, enter
 * it and confirm. Clicks go through onClick to an ActiveBindPresenter, which reports back through
 * startCountDown and onBindSuccess. Success is returned to the calling activity as RESULT_OK.
 * Closing through the title bar finishes without setting a result.
 */
package com.allalix.hfs.user.bind;

import android.app.Activity;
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
import com.allalix.hfs.user.mvp.ActiveBindContract;
import com.allalix.hfs.user.mvp.ActiveBindPresenter;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.ButtonCountDownTimer;
import com.allalix.utils.ToastUtils;

/**
 * @description ：激活并绑定手机号
 */
public class ActiveBindPhoneActivity extends BaseActivity implements View.OnClickListener,ActiveBindContract.View2 {
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private Button getCodeButton;
    private ButtonCountDownTimer countDownTimer;
    private YxTitleBar titleBar;

    private ActiveBindContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_account);
        initTitleBar();
        // Created before initViews. It is used only from onClick, and no click can arrive before
        // onCreate returns.
        presenter=new ActiveBindPresenter(this);
        initViews();
    }

    private void initViews(){
        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEditText = (EditText)findViewById(R.id.et_verifucode);
        getCodeButton = (Button)findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_next)).setText(R.string.bind);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        // Close only finishes. No result is set, so the caller receives the default cancelled
        // result.
        titleBar.setLeftButton(R.string.close, new YxTitleBar.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_verifycode) {
            String phoneNum=phoneEditText.getText().toString();
            presenter.getVerifyCode(phoneNum, "");
        }  else if (id == R.id.btn_next) {
            String phoneNum=phoneEditText.getText().toString();
            String verifycode = verifyCodeEditText.getText().toString();
            // Applies the same local rule as the other code screens: an empty code or one that is
            // not exactly 6 characters shows a toast, and no request is made.
            if (TextUtils.isEmpty(verifycode) || verifycode.length() != 6) {
                ToastUtils.show(this, "验证码必须6位");
                return;
            }
            presenter.activeBind(phoneNum, verifycode);
        } else {
            showNoReceiveCodeDialog();
        }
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
        // Builds the 60000 ms timer with 500 ms ticks once. Calling cancel before start restarts a
        // countdown that is already running from the full time.
        if(countDownTimer == null){
            countDownTimer = new ButtonCountDownTimer(60000, 500, getCodeButton, "%1$s秒", "重新验证");
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onBindSuccess() {
        // RESULT_OK tells the activity that started this one that the bind succeeded, and is set
        // before this screen closes.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
