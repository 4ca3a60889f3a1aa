/*
 * Drives the phone-number registration screen as the view side of RegisterContract. Taps on the
 * buttons pass the raw text of the phone, password and code fields to the presenter, and the
 * callback methods below show dialogs, run the resend countdown or move on to binding a student.
 * ButterKnife.bind fills the view fields before any listener is attached. The countdown timer is
 * built on first use and cancelled in onDestroy.
 */
package com.allalix.hfs4p.start.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.account.register.BindStudentPresenter;
import com.allalix.hfs.account.register.RegisterContract;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.bindstudent.BindStudentActivity;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.activity.ClientServiceActivity;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxEditText;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.alert.AlertDialogBuilder;
import com.allalix.utils.VerifyCodeTimer;

public class UserRegisterActivity extends BaseActivity implements RegisterContract.View {

    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.et_phone_number)
    YxEditText mEtPhoneNumber;
    @BindView(R.id.et_pwd)
    YxEditText mEtPwd;
    @BindView(R.id.et_verifucode)
    YxEditText mEtVerifucode;
    @BindView(R.id.btn_get_verifycode)
    Button mBtnGetVerifycode;
    @BindView(R.id.btn_next)
    YxButton mBtnNext;
    @BindView(R.id.tv_register_help)
    TextView mTvRegisterHelp;
    @BindView(R.id.v_center_line)
    View mVCenterLine;
    @BindView(R.id.tv_not_receive_verifycode)
    TextView mTvNotReceiveVerifycode;

    /**
     * Assigned at the end of onCreate. The click lambdas read it only when a view is tapped, so by
     * then it is already set.
     */
    RegisterContract.Presenter presenter;
    /**
     * Created by the first startCountdown call and reused after that. onDestroy cancels it and
     * sets it back to null.
     */
    private VerifyCodeTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView and come before the listeners below, because it fills the
        // @BindView fields that they use.
        ButterKnife.bind(this);
        mTitle.setOnLeftButtonClickListener(v -> finish());
        mTvNotReceiveVerifycode.setOnClickListener(v -> presenter.onNotReceiveCodeClicked());
        mBtnNext.setOnClickListener(v -> presenter.register(
                mEtPhoneNumber.getText().toString(), mEtPwd.getText().toString(),
                mEtVerifucode.getText().toString()));
        // Sends whatever phone text is present, with an empty second argument. No check is made
        // here.
        mBtnGetVerifycode
                .setOnClickListener(v -> presenter.requestVerifyCode(mEtPhoneNumber.getText().toString(), ""));
        presenter = new BindStudentPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field stays null when no code was ever requested, because startCountdown is the only
        // place that builds the timer.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void showNoReceiveCodeDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // Inflated with no parent, so the layout's root layout parameters are not applied. The
        // dialog hosts the view through setView.
        View root = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title)
               .setView(root)
               .setPositiveButton(R.string.i_know, null);
        TextView contentTextView = (TextView)root.findViewById(R.id.message);
        contentTextView.setText(R.string.no_receive_verifycode_cause);
        // Left alignment and a scrolling movement method keep a long explanation readable inside
        // the dialog.
        contentTextView.setGravity(Gravity.LEFT);
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    @Override
    public void showRegisterSuccessDialog(String phoneNum) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // The phone number argument is shown as the dialog's message.
        builder.setMessage(phoneNum);
        builder.setPositiveButton(R.string.now_login, (dialog, which) -> {
            Intent intent = new Intent();
            // Returns the phone field's current text, not the phoneNum argument, to the activity
            // that started this screen for a result.
            intent.putExtra("register_num", mEtPhoneNumber.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        });
        builder.setNegativeButton(R.string.change_number, (dialog, which) -> {
            // Only clears the phone field so that another number can be entered. The screen stays
            // open.
            mEtPhoneNumber.setText("");
        });
        builder.create().show();
    }

    @Override
    public void navigateToBindStudent() {
        Intent intent = new Intent(this, BindStudentActivity.class);
        // Passes 0 under is_in_user_center. The finish() that follows removes this screen from the
        // back stack.
        intent.putExtra("is_in_user_center",0);
        startActivity(intent);
        finish();
    }

    @Override
    public void startCountdown() {
        // Built once, with a 60000 ms total and a 500 ms tick, and bound to the get-code button.
        // Later calls reuse the same instance.
        if (countDownTimer == null) {
            countDownTimer = new VerifyCodeTimer(60000L,
                    500L,
                    mBtnGetVerifycode,
                    "",
                    "");
        }
        // Cancels before starting, so a repeated call begins the count again rather than leaving
        // the earlier run going.
        countDownTimer.cancel();
        countDownTimer.start();
    }
    
    /**
     * Public, with a single View parameter, which is the signature an android:onClick handler in
     * layout XML needs. It logs an analytics event and then opens the customer service screen.
     */
    public void toClientService(View view){
        MobclickAgent.onEvent(this, "");
        Intent intent = new Intent(this, ClientServiceActivity.class);
        startActivity(intent);
    }
}
