/*
 * Sets the account's username once. The input is validated locally and confirmed in a dialog
 * warning that it cannot be changed later, then sent through UsernamePresenter. The request is
 * handed to addDisposable. A successful reply goes to onUsernameBound, which updates UserInfo and
 * closes the screen so BindAccountActivity can show the new name on resume.
 */
package com.allalix.hfs.user.bind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.allalix.hfs.R;
import com.allalix.hfs.UserInfo;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.contract.UsernameContract;
import com.allalix.hfs.mine.presenter.UsernamePresenter;
import com.allalix.networkmodule.callback.ValueCallback;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.DialogHelper;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.CheckUtils;
import com.allalix.yxrequest.YxTransformers;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

/**
 * 绑定用户名
 */
public class BindUserNameActivity extends BaseActivity implements View.OnClickListener,UsernameContract.View2 {
    private EditText usernameEditText;
    private UsernamePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_username);
        // Created with no view reference; submitUsername handles the reply itself through its own
        // callback.
        presenter=new UsernamePresenter();
        initViews();
    }

    private void initViews(){
        usernameEditText = (EditText)findViewById(R.id.et_username);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bind) {
            String username = usernameEditText.getText().toString();
            // Empty input and input failing CheckUtils.isValidUsername each show a tip and stop.
            // The second tip states the length and character rules.
            if (TextUtils.isEmpty(username)){
                DialogHelper.showTip(this, "用户名不能为空");
            }else if (!CheckUtils.isValidUsername(username)){
                DialogHelper.showTip(this, "用户名不合法,用户名长度是6-30位，首位必须是字母开头，后面支持数字，减号，字母.");
            }else {
                showConfirmDialog(username);
            }
        }
    }

    private void showConfirmDialog(final String username){
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage("用户名设置后不可修改");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Progress is shown before the request starts, and onUsernameBound dismisses it.
                showProgress(getString(R.string.progressloading));
                submitUsername(username);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    private void submitUsername(String username){
        // The request chain is handed to addDisposable. Only onSuccess is overridden here, and it
        // passes the reply's data on to onUsernameBound.
        addDisposable(presenter.setUsername(username)
                .a(YxTransformers.create(true))
                .e(new ValueCallback<YxHttpResult<UserSnapshot>>(){
                    @Override
                    public void onSuccess(YxHttpResult<UserSnapshot> result) {
                        BindUserNameActivity.this.onUsernameBound(result.getData());

                    }
                }));
    }


    @Override
    public void onUsernameBound(UserSnapshot userSnapshot) {
        // A null snapshot skips storing and finishing but still dismisses the progress, so the
        // screen stays open.
        if (userSnapshot != null) {
            Log.e("username", userSnapshot.getUsername());
            UserInfo.setUsername(userSnapshot.getUsername());

            // Clears the stored flag saying a username still has to be bound.
            UserInfo.setNeedBindUsername(false);

            finish();
        }
        dismissProgress();
    }

}
