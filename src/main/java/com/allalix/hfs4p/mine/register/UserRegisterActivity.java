/*
 * Registers a parent account by phone number in two steps: request an SMS verification code, then
 * submit phone, password and code. onClick checks the inputs locally before any request goes
 * through AccountPresenter, and the replies come back through the BaseActivity callbacks onResult
 * and onError, told apart by funcId. A verification-code reply starts a countdown on the get-code
 * button. An activation reply saves the account locally, updates the session and app-wide login
 * state, broadcasts a login intent and moves on to BindStudentActivity. A phone-already-registered
 * error offers a jump to login or clears the phone field.
 */
package com.allalix.hfs4p.mine.register;

import android.content.DialogInterface;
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

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.account.greendao.AccountDb;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.AccountDbManager;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.homepage.WebViewActivity;
import com.allalix.hfs4p.mine.util.LoginStateHelper;
import com.allalix.hfs4p.mine.util.VerifyCodeTimer;
import com.allalix.hfs4p.mine.presenter.AccountPresenter;
import com.allalix.hfs4p.start.entity.LoginInfo;
import com.allalix.hfs4p.utils.AppDataUtils;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.networkmodule.constant.ResultCodes;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.YxAlertDialog;

/**
 * 账号注册界面
 */
public class UserRegisterActivity extends BaseActivity implements
        View.OnClickListener {
    private TitleView titleView;

    /**
     * Read when each request is sent and read again in onResult, so the saved account uses
     * whatever the field holds when the reply arrives.
     */
    EditText phoneNumberEdit;
    private EditText pwdEdit;
    private EditText verifyCodeEdit;
    private Button getCodeButton;

    /**
     * Created on the first successful code reply and reused after that; onDestroy cancels it and
     * sets it to null.
     */
    private VerifyCodeTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitle();
        initViews();
    }

    private void initViews() {
        phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifucode);
        getCodeButton = (Button) findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);
        findViewById(R.id.tv_register_help).setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(R.string.register_parent_account);
        titleView.setIconButton(R.drawable.nav_button_back2_selector,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back icon goes through onBackPressed, so the analytics event there
                        // is logged for both the icon and the system back key.
                        onBackPressed();
                    }
                });
        titleView.setBottomLine(true);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "click_signup_back");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that was given getCodeButton, so it does not keep running for a
        // screen that has been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public <T> void onResult(String funcId, YxHttpResult<T> result) {
        super.onResult(funcId, result);
        // Any reply to the send-code call lands here, so a repeated request restarts the
        // countdown.
        if (funcId.equals(YXServerAPI.NATIVE_USER_VERIFICATION_MSG_PATH)) {
            // 获取倒数计时器
            if (countDownTimer == null) {
                // 60 * 1000 gives a 60000 ms span and 500 a half-second interval; the first text
                // carries a %1$s placeholder for the value that is filled in.
                countDownTimer = new VerifyCodeTimer(60 * 1000, 500,
                        getCodeButton, "%1$s\u79d2", "\u91cd\u65b0\u9a8c\u8bc1");
            }
            // Calling cancel before start makes the same timer restart from its full span instead
            // of running two countdowns at once.
            countDownTimer.cancel();
            countDownTimer.start();
        }
        if (funcId.equals(YXServerAPI.NATIVE_USER_ACTIVATION_PATH)) {
            // The cast relies on the activation call returning LoginInfo as its data; the user id
            // comes from the server, and the phone and password come from the fields.
            LoginInfo loginInfo = (LoginInfo) result.getData();
            // Stores the typed password, the current time in milliseconds and a true flag together
            // with the user id.
            AccountDb accountDb = new AccountDb(loginInfo.getUserId(),
                    phoneNumberEdit.getText().toString(), pwdEdit.getText()
                    .toString(), System.currentTimeMillis(), true);
            AccountDbManager.getInstance().saveAccount(accountDb);
            // The login flag, the session data and the phone number are written before
            // App.refreshUser, the login broadcast and AppDataUtils.refresh, so those later steps
            // see the new login.
            LoginStateHelper.onLogin();
            UserSession.saveLoginInfo(loginInfo);
            UserSession.setPhoneNumber(phoneNumberEdit.getText().toString());
            App.refreshUser();
            App.getContext().sendBroadcast(new Intent("com.allalix.hfs4p.login"));
            AppDataUtils.refresh();
            Intent bindStudentIntent = new Intent(this, BindStudentActivity.class);
            // Passes 0 for is_in_user_center so the bind screen is opened from the registration
            // flow.
            bindStudentIntent.putExtra("is_in_user_center", 0);
            startActivity(bindStudentIntent);
            // Finishing here removes the registration screen, so back from the bind screen does
            // not return to it.
            finish();
        }
    }

    @Override
    public void onError(String funcId, YxHttpResult result) {
        super.onError(funcId, result);
        // Only the phone-registered code gets the dialog offering login or a new number; every
        // other failure shows the result's own message.
        if (result.getCode() == ResultCodes.PHONE_REGISTERED) {
            showRegisteredPhoneDialog("\u624b\u673a\u53f7\u5df2\u88ab\u6ce8\u518c");
        } else {
            result.showMessage(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verifycode:
                String phoneNumber = phoneNumberEdit.getText().toString();
                // Checks run in a fixed order and the first failure shows a dialog and returns, so
                // no progress indicator and no request are started.
                if (TextUtils.isEmpty(phoneNumber)) {
                    showMessageDialog("\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
                    return;
                }
                if (!Utils.isPhoneNumber(phoneNumber)) {
                    showMessageDialog("\u8f93\u5165\u624b\u673a\u683c\u5f0f\u6709\u8bef");
                    return;
                }
                showProgress(getString(R.string.progressloading));
                // A new presenter is made for each tap; its reply reaches this activity through
                // onResult.
                new AccountPresenter(this).sendVerifyCode(phoneNumberEdit.getText()
                        .toString());
                break;
            case R.id.btn_next:
                final String phoneNum = phoneNumberEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    showMessageDialog("\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
                    return;
                }
                if (!Utils.isPhoneNumber(phoneNum)) {
                    showMessageDialog("\u8f93\u5165\u624b\u673a\u683c\u5f0f\u6709\u8bef");
                    return;
                }
                // Passwords need at least six characters: "abc12" (5) is rejected and "abc123" (6)
                // passes.
                if (TextUtils.isEmpty(pwdEdit.getText().toString()) || pwdEdit.getText().toString().length() < 6) {
                    showMessageDialog("\u8bf7\u8f93\u51656\u4f4d\u53ca\u4ee5\u4e0a\u5bc6\u7801");
                    return;
                }
                // Only presence is checked here; whether the code is correct is left to the
                // server.
                if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                    showMessageDialog("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }
                MobclickAgent.onEvent(this, "click_signup_nextstep");
                showProgress(getString(R.string.progressloading));
                // Sends "2" as the first argument unchanged, followed by phone, password and code,
                // in that order.
                new AccountPresenter(this).register("2",
                        phoneNum, pwdEdit.getText().toString(),
                        verifyCodeEdit.getText().toString());
                break;
            case R.id.tv_not_receive_verifycode:
                MobclickAgent.onEvent(this, "click_signup_no_verificationcode");
                showNoReceiveCodeDialog();
                break;
            case R.id.tv_register_help:
                MobclickAgent.onEvent(this, "click_signup_help");
                Intent intent = new Intent(this, WebViewActivity.class);
                // The help page opens in WebViewActivity, which receives its address through the
                // "url" extra.
                intent.putExtra("url", "http://m2.portal.example/#/registerhelp");
                startActivity(intent);
                break;
        }
    }


    /**
     * 显示未收到验证码的解决方法提示对话框
     */
    private void showNoReceiveCodeDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title)
                .setView(view)
                .setPositiveButton(R.string.i_know, null);
        TextView text = (TextView) view.findViewById(R.id.message);
        text.setText(R.string.no_receive_verifycode_cause);
        // Left alignment and a scrolling movement method let a long explanation be read inside the
        // fixed dialog view.
        text.setGravity(Gravity.LEFT);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    /**
     * 显示手机号码已注册提示对话框
     */
    private void showRegisteredPhoneDialog(String content) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.now_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Going to login finishes this screen, so back from login does not return to
                // registration.
                Intent intent = new Intent(UserRegisterActivity.this,
                        UserLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(R.string.change_number, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Changing the number only clears the phone field; the password and code fields
                // are left as they are.
                phoneNumberEdit.setText("");
            }
        });
        builder.create().show();
    }

    /**
     * 显示对话框
     */
    private void showMessageDialog(String message) {
        // Single-button dialog used for every local validation failure.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }
}
