/*
 * Collects a username, checks it locally, and asks the user to confirm because the dialog warns
 * that the name cannot be changed later. It then binds the name through UserCenterPresenter. The
 * presenter answers through onUsernameBound, which writes the new name into BindStudentPresenter
 * and finishes, so BindAccountActivity shows it on resume. A progress indicator is shown when
 * binding starts and is dismissed when the callback arrives.
 */
package com.allalix.hfs4p.mine.usercenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.BindStudentPresenter;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.UserCenterPresenter;
import com.allalix.ui.dialog.CommonDialog;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

public class BindUserNameActivity extends BaseActivity implements View.OnClickListener, UserCenterContract.BindUserNameView {
    private EditText usernameInput;
    private UserCenterContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_username);
        initViews();
        presenter=new UserCenterPresenter(this);
    }
    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.et_username);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bind:
                String username = usernameInput.getText().toString();
                // Empty input, a name that fails MoneyFormatter.isValidUsername, and a valid name
                // each lead to a different outcome; only a valid name reaches the confirmation
                // dialog.
                if (TextUtils.isEmpty(username)) {
                    showAlert("用户名不能为空");
                } else if (MoneyFormatter.isValidUsername(username)) {
                    showConfirmDialog(username);
                } else {
                    showAlert("用户名不合法,用户名长度是6-30位，首位必须是字母开头，后面支持数字，减号，字母.");
                }
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog(final String username) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage((CharSequence) "用户名设置后不可修改");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress(getString(R.string.progressloading));
                // Binding starts only from the OK button; the cancel button gets no listener, so
                // nothing is sent.
                presenter.bindUsername(username);
            }
        });
        builder.setNegativeButton(android.R.string.cancel,null);
        builder.create().show();
    }

    /**
     * A one-button alert used for the validation messages.
     */
    private void showAlert(String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage((CharSequence) msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    @Override
    public void onUsernameBound(UserSnapshot user) {
        // A null user leaves the screen open for another try; the progress indicator is dismissed
        // in both cases.
        if(user!=null){
            Log.e("username",user.getUsername());
            BindStudentPresenter.setUsername(user.getUsername());
            finish();
        }
        dismissProgress();
    }
}
