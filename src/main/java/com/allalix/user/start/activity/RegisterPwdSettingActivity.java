/*
 * Password step of phone registration. start() passes the phone and ticket as extras, onCreate
 * reads them, and the commit button sends them with the password and invitation code to
 * RegisterPresenter. Results come back through the inherited BaseRegisterActivity callbacks.
 * Success leads to the binding screen, and an existing account returns the phone to the activity
 * that launched this one.
 */
package com.allalix.user.start.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.allalix.button.YxButton;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.CustomInputPwdView;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.R;
import com.allalix.user.start.presenter.RegisterPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.YxTitleBar1b;

import kotlin.Unit;

/**
 * 设置密码
 * 功能：对用户输入的密码进行格式校验，校验通过后提交注册
 */
public class RegisterPwdSettingActivity extends BaseRegisterActivity {
    public YxButton commitButton;

    public CustomInputPwdView pwdInput;

    public EditText invitationCodeInput;

    public String phone;

    public String ticket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd_setting);
        YxTitleBar1b yxTitleBar1b = findViewById(R.id.yxTitle);
        // Hides the title bar's bottom divider.
        View bottomLineView = yxTitleBar1b.findViewById(R.id.view_bottom);
        bottomLineView.setVisibility(View.GONE);
        invitationCodeInput = findViewById(R.id.invitationCode);
        pwdInput = findViewById(R.id.pwd1);
        // Either extra is null if the screen is started without start(); the values reach the
        // presenter unchanged.
        phone = getIntent().getStringExtra(PHONE_KEY);
        ticket = getIntent().getStringExtra(TICKET_KEY);
        registerPresenter = new RegisterPresenter(this);
        commitButton = findViewById(R.id.btnCommit);
        // The password is validated locally first, and only a valid one reaches the presenter. The
        // invitation code is sent as typed, or empty if left blank.
        commitButton.setOnClickListener(v -> {
            if (CommonUtils.isPasswordValid(pwdInput.getPwd())) {
                registerPresenter.registerByPhone(pwdInput.getPwd(), phone, ticket, invitationCodeInput.getText().toString());
            } else {
                DialogUtil.showMessageDialog(RegisterPwdSettingActivity.this, "密码由8~20位数字、字母和符号三种组成");
            }
        });
        pwdInput.setInputFocusable(this);
        // Keeps the button enabled only while the password field is non-empty; the listener is a
        // Kotlin function type, so it must return Unit.INSTANCE.
        pwdInput.setOnTextChangedListener(s -> {
            commitButton.setEnabled(!TextUtils.isEmpty(pwdInput.getPwd()));
            return Unit.INSTANCE;
        });
    }

    public static void start(BaseActivity activity, String phone, String ticket) {
        final Intent intent = new Intent(activity, RegisterPwdSettingActivity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra(TICKET_KEY, ticket);
        // Request code 1011 lets the launching activity recognise the RESULT_OK sent back when the
        // phone is already registered.
        activity.startActivityForResult(intent, 1011);
    }

    public static final String PHONE_KEY = "key_phone";

    public static final String TICKET_KEY = "key_ticket";

    /**
     * Presenter created in onCreate before the click listener is attached, so it is set whenever
     * the commit button runs.
     */
    public RegisterPresenter registerPresenter;

    /**
     * Left empty, so choosing to change the number in the existing-account dialog adds no step on
     * this screen.
     */
    @Override
    public void openChangeNumber() {
    }
}
