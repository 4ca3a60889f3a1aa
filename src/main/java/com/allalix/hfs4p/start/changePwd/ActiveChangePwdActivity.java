/*
 * Sets a new password for the phone number passed in the starting intent. The confirm button sends
 * that number and both password entries to the presenter, which reports success through
 * onChangePwdSuccess. That method sends a login broadcast, clears stored login info, restarts
 * MainActivity in a fresh task, resets the account DAO session and finishes.
 */
package com.allalix.hfs4p.start.changePwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.AppUtils;

public class ActiveChangePwdActivity extends BaseActivity implements View.OnClickListener, ChangePwdContract.View {

    /**
     * Package-private; created in onCreate after the views exist.
     */
    ChangePwdContract.Presenter presenter;
    private EditText pwdEditText;
    private EditText pwdAgainEditText;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_change_pwd);
        // Read from the extra under PHONE_NUMBER_KEY and passed on unchanged, so it is null if the
        // caller did not supply it.
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_KEY);
        initTitleBar();
        initViews();
        presenter = new ChangePwdPresenter(this);

    }

    private void initViews() {
        pwdEditText = (EditText) findViewById(R.id.et_pwd);
        pwdAgainEditText = (EditText) findViewById(R.id.et_pwd_again);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * The close button calls onChangePwdSuccess, so closing performs the same logout and restart
     * as a successful change.
     */
    private void initTitleBar() {
        ((YxTitleBar) findViewById(R.id.title)).setTextButton(R.string.close, v -> onChangePwdSuccess());
    }

    @Override
    public void onChangePwdSuccess() {
        // Sent through the application context, so it does not depend on this activity staying
        // alive.
        HFSApplicationLike.getInstance().getApplication().sendBroadcast(new Intent("com.allalix.hfs4p.login"));
        AppUtils.clearLoginInfo(HFSApplicationLike.getInstance().getApplication());
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes every existing activity from the task, so the back
        // stack holds only MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        HFSApplicationLike.resetAccountDaoSession();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                String password = pwdEditText.getText().toString();
                String passwordAgain = pwdAgainEditText.getText().toString();
                // Both entries go to the presenter as typed; checking whether they match is left
                // to it.
                presenter.changePwd(phoneNumber, password, passwordAgain);
                break;
        }
    }

    /**
     * The extra key callers must use to pass the phone number.
     */
    public static final String PHONE_NUMBER_KEY = "phone_number";
}
