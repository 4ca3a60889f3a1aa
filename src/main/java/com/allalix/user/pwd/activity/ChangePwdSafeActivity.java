/*
 * Verifies the stored phone number by SMS code before a password change, in a forced first-login
 * mode or an account-security mode chosen by an intent extra. onCreate reads the phone and mode,
 * builds the views, wires the listeners and registers an SMS receiver that fills in the code box.
 * Tapping get code validates the phone and asks the presenter for a code, and the presenter's
 * onCaptchaSuccess starts a 60-second resend countdown. Next sends the six-character code for
 * checking, and gotoResetPwd opens the reset screen with the returned token and phone.
 */
package com.allalix.user.pwd.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.button.YxButton;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.YxEditText;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.SMSBroadcastReceiver;
import com.allalix.user.pwd.presenter.ForgetPwdContract;
import com.allalix.user.pwd.presenter.ForgetPwdPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.StringUtils;
import com.allalix.utils.TimeCount;
import com.allalix.yxdnaui.YxTitleBar3a;

public class ChangePwdSafeActivity extends BaseActivity implements ForgetPwdContract.View, SMSBroadcastReceiver.OnReceiveSMSListener {
    /**
     * Boolean extra; when true the screen runs in first-login mode, and it defaults to false.
     */
    public static final String EXTRA_IS_LOGIN = "isLogin";
    private TextView phoneNumView;
    private Button getCodeButton;
    private YxButton nextButton;
    private YxTitleBar3a titleBar;
    private boolean isLoginMode;
    private String phoneNumber;
    private TextView notReceiveView;
    private SMSBroadcastReceiver smsReceiver;
    private TimeCount countdownTimer;
    private ForgetPwdContract.Presenter presenter;
    private YxEditText verifyCodeInput;
    private TextView pwdTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengEvent.onEvent(this, "wd_xgmm_self_in");
        setContentView(R.layout.activity_change_pwd_safe);
        // The phone number comes from saved preferences rather than from user input, and every
        // later request uses this value.
        phoneNumber = HfsCommonPref.getUserPhone();
        isLoginMode = getIntent().getBooleanExtra(EXTRA_IS_LOGIN, false);
        initViews();
        bindListeners();
        smsReceiver = new SMSBroadcastReceiver();
        smsReceiver.setOnReceiveSMSListener(this);
        // Registered here and unregistered in onDestroy; incoming codes arrive through
        // onCodeReceived.
        registerReceiver(smsReceiver, new IntentFilter(SMSBroadcastReceiver.ACTION_SMS_RECEIVED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) unregisterReceiver(smsReceiver);
        // Cancelling stops countdown ticks from reaching the button after the screen is gone.
        if (countdownTimer != null) countdownTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked while the initial password must be changed after login
        if (keyCode == KeyEvent.KEYCODE_BACK && isLoginMode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        phoneNumView = findViewById(R.id.tv_phone_num);
        // Only a masked form of the number is displayed.
        phoneNumView.setText(StringUtils.maskPhoneNumber(phoneNumber));
        pwdTipView = findViewById(R.id.pwd_tip_tv);
        verifyCodeInput = findViewById(R.id.et_verifucode);
        getCodeButton = findViewById(R.id.btn_get_verifycode);
        nextButton = findViewById(R.id.btn_next);
        // Student and parent clients get different button styles; onCountdownFinish restores the
        // same per-client colour.
        if (HfsCommonPref.isStudentClient()) {
            getCodeButton.setBackgroundResource(R.drawable.btn_get_verify_code_bg_student);
            getCodeButton.setTextColor(getResources().getColor(R.color.r01));
        } else {
            getCodeButton.setBackgroundResource(R.drawable.btn_get_verify_code_bg_parent);
            getCodeButton.setTextColor(getResources().getColor(R.color.o02));
        }

        TextView titleView = titleBar.getTitleView();
        TextView rightTitleView = titleBar.getRightTitleView();
        // In first-login mode the back icon is hidden, and skip routes to the main activity and
        // finishes this one, which together with onKeyDown leaves skip as the only way out.
        if (isLoginMode) {
            titleView.setText("修改初始密码");
            pwdTipView.setText("初始密码无法保障您的隐私，建议先修改您的初始密码");
            titleBar.getLeftIconView().setVisibility(View.GONE);
            rightTitleView.setText("跳过");
            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/app/mainActivity").navigation(ChangePwdSafeActivity.this);
                    finish();
                }
            });
            rightTitleView.setTextColor(ContextCompat.getColor(this, R.color.r01));
        } else {
            titleView.setText("账号安全");
            pwdTipView.setText("为了您的账号安全，需要验证您的手机号码");
        }
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.c12));
        notReceiveView = findViewById(R.id.tv_not_receive_verifycode);

        // Created after the views exist, so the presenter's callbacks can safely touch them.
        presenter = new ForgetPwdPresenter(this);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(v -> sendVerifyCode());
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled as soon as the field is non-empty; the six-character rule is
                // enforced only when Next is clicked.
                if (s.toString().length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nextButton.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "uc_zhaq_Bxyb");
            String verifyCode = verifyCodeInput.getText().toString();
            // Codes of any length other than 6 get an error dialog, and no request is sent.
            if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
                DialogUtil.showMessageDialog(this, "验证码必须6位");
            } else {
                presenter.verifyCaptcha(phoneNumber, verifyCode);
            }
        });
        // Starts disabled, because no text change has fired yet for the empty field.
        nextButton.setEnabled(false);
        notReceiveView.setOnClickListener(v -> showNoReceiveDialog());
    }


    @Override
    public void closeCurrentPage() {

    }

    @Override
    public void onCaptchaSuccess() {
        // The timer is created once and reused on later successes.
        if (countdownTimer == null) {
            // Runs for 60 s with a tick every 500 ms; the button shows the format string with the
            // remaining seconds and the final text once time runs out.
            countdownTimer = new TimeCount(60000L, 500L, getCodeButton, "%1$ss重新发送", "重新验证");
        }
        countdownTimer.setListener(new TimeCount.OnTimeListener() {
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

        // Cancelling before starting restarts a running countdown from the full 60 s when another
        // code is sent.
        countdownTimer.cancel();
        countdownTimer.start();
    }

    @Override
    public void onCodeReceived(String accessToken) {
        // Fills the box with the code read from the SMS, which also enables Next through the text
        // watcher.
        verifyCodeInput.setText(accessToken);
    }

    @Override
    public void gotoResetPwd(String token, String phone) {
        Intent intent = new Intent(this, ChangePwdResetActivity.class);
        intent.putExtra("phone_token", token);
        intent.putExtra("phone_number", phone);
        startActivity(intent);
        // In first-login mode this screen is kept in the back stack; otherwise it closes.
        if (!isLoginMode) finish();
    }

    private void showNoReceiveDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title)
                .setCustomView(alertView)
                .setPositiveButton(R.string.i_know, null);
        TextView showText = alertView.findViewById(R.id.message);
        showText.setText(R.string.no_receive_verifycode_cause);
        showText.setGravity(Gravity.LEFT);
        showText.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    private void sendVerifyCode() {
        // Checks run in order: a missing number first, then a badly formatted one; only a valid
        // number reaches the presenter.
        if (TextUtils.isEmpty(phoneNumber)) DialogUtil.showMessageDialog(this, "请先绑定手机！");
        else if (!CommonUtils.isPhoneNumber(phoneNumber)) {
            DialogUtil.showMessageDialog(this, "手机格式有误");
        } else {
            presenter.requestCaptcha(phoneNumber, "");
        }
    }
}
