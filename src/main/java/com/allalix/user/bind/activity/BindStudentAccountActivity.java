/*
 * Binds a student by account and password. onCreate reads fromTag and an optional virtual student
 * id from the intent. The bind button sends the typed account, password and virtual id to
 * BindAccountPresenter. onAccountBound then either returns RESULT_OK to the caller or, in the
 * register flow, restarts the main screen in a fresh task.
 */
package com.allalix.user.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.button.YxButton;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.YxEditText;
import com.allalix.user.ClientServiceActivity;
import com.allalix.user.R;
import com.allalix.user.R2;
import com.allalix.user.bind.presenter.BindAccountContract;
import com.allalix.user.bind.presenter.BindAccountPresenter;

public class BindStudentAccountActivity extends BaseActivity implements BindAccountContract.View {

    @BindView(R2.id.et_account)
    YxEditText mEtAccount;
    @BindView(R2.id.et_password)
    YxEditText mEtPassword;
    @BindView(R2.id.btn_bind)
    YxButton mBtnBind;
    @BindView(R2.id.tv_online)
    TextView mTvOnLine;

    private BindAccountPresenter presenter;
    private String virtualStudentId;
    private int fromTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_student_account);
        ButterKnife.bind(this);
        // initViews runs before the extras are read; this works because the click lambda reads
        // virtualStudentId only when tapped, after onCreate has assigned it.
        initViews();
        fromTag = getIntent().getIntExtra(BindStudentActivity
                .KEY_IS_IN_USER_CENTER, BindStudentActivity.DEFAULT_FROM_TAG);
        // May be null when the launcher put no id; it is passed through to the presenter as is.
        virtualStudentId = getIntent().getStringExtra(BindStudentActivity.KEY_VIRTUAL_STUDENT_ID);
    }

    private void initViews() {
        presenter = new BindAccountPresenter(this);
        mBtnBind.setOnClickListener(v -> presenter.bindAccount(mEtAccount.getText().toString(),
                mEtPassword.getText().toString(), virtualStudentId));
        // The online-help text opens the client service screen without any result handling.
        mTvOnLine.setOnClickListener(v -> startActivity(new Intent(this, ClientServiceActivity.class)));
    }

    @Override
    public void onAccountBound() {
        // Same split as the certificate page: RESULT_OK and finish for callers, or a clear-task
        // jump to the main route after registration.
        if (fromTag != BindStudentActivity.TAG_REGISTER) {
            this.setResult(RESULT_OK);
            finish();
        } else {
            ARouter.getInstance()
                    .build("/app/mainActivity")
                    .withInt("fromTag", fromTag)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        }
    }
}
