/*
 * Changes the signed-in user's password after checking the typed old password against the one
 * stored locally for the current candidate. All validation happens in onClick before any request
 * is made. Only a form that passes shows progress and calls UserCenterPresenter.changePassword,
 * whose result comes back through onPasswordChanged. On success the stored password is updated, so
 * later checks on this screen compare against the new one.
 */
package com.allalix.hfs4p.mine.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.greendao.db.user.Candidates;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.UserCenterPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.CommonDialog;
import com.allalix.utils.ToastUtils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener, UserCenterContract.ChangePasswordView {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private UserCenterContract.Presenter presenter;

    /**
     * 修改密码
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initViews();
        presenter=new UserCenterPresenter(this);
    }

    private void initViews() {
        oldPasswordInput= (EditText) findViewById(R.id.et_old_pwd);
        newPasswordInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.et_new_pwd_again);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                MobclickAgent.onEvent(this, "uc_xgmm_Bqr");
                // The old password comes from the current candidate's stored record, not from the
                // server, and that stored value, not the typed one, is what gets sent to the
                // presenter.
                String oldPwd = Candidates.getInstance().getCurrCandidate().getPassword();
                String newPwd = newPasswordInput.getText().toString();
                String newPwdAgain = confirmPasswordInput.getText().toString();
                // TextUtils.equals compares character content, so the String and the field's
                // Editable count as equal when their text matches.
                if (!TextUtils.equals(oldPwd, oldPasswordInput.getText())) {
                    showAlert("原密码输入错误");
                } else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 ||
                        !TextUtils.equals(newPwd, newPwdAgain)) {
                    // This branch runs when the new password is empty, shorter than 6 characters,
                    // or different from the confirmation; for example, abc12 typed twice fails on
                    // length.
                    showAlert("新密码与确认密码需要一致，且长度不能小于6位");
                } else {
                    showProgress(getString(R.string.progressloading));
                    presenter.changePassword(oldPwd,newPwd);
                }
                break;
            default:
                break;
        }
    }

    private void showAlert(String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage((CharSequence) msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    @Override
    public void onPasswordChanged(YxHttpResult result) {
        if(result!=null){
            ToastUtils.showToast(this, "修改成功");
            // The confirmation field equals the new password here, because onClick sent the
            // request only after the two matched.
            Candidates.getInstance().setPassword(HFSApplicationLike.getUserId(), confirmPasswordInput.getText().toString());
            finish();
        }
        dismissProgress();
    }
}
