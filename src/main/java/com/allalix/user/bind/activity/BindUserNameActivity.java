/*
 * Sets a one-time username for the current user. A click on the bind button checks that the input
 * is non-empty and passes CommonUtils.isValidUserName. A confirm dialog warns that the name cannot
 * be changed later. Confirming shows a loading message and sends the name through
 * UserCenterTask.addUserName. A successful result with data stores the username in HfsCommonPref
 * and closes the screen. A failed result shows the server message.
 */
package com.allalix.user.bind.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

public class BindUserNameActivity extends BaseActivity implements View.OnClickListener,
        UserCenterContract.UpdateUserInfoView{

    public EditText usernameInput;
    /**
     * Created in onCreate before the views are wired, so it exists before any click can reach
     * requestBindUsername.
     */
    public UserCenterTask userCenterTask;

    private void showConfirmDialog(final String username){
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage("用户名设置后不可修改");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading message is shown here and dismissed in onValue.
                showLoadingMessage(getString(R.string.progressloading));
                requestBindUsername(username);
            }
        });
        builder.setNegativeButton(android.R.string.cancel,null);
        builder.create().show();
    }

    private void initView(){
        usernameInput = ((EditText) findViewById(R.id.et_username));

        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    public final void requestBindUsername(String username){
        // The subscription is registered through addDisposable. YxSchedulers.ui_io is applied
        // before subscribing.
        addDisposable(userCenterTask.addUserName(username)
                .compose(YxSchedulers.<YxHttpResult<UserSnapshot>>ui_io())
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>(){

                    @Override
                    public void onValue(YxHttpResult<UserSnapshot> result) {
                        // Loading is dismissed before branching, so it closes on both success and
                        // failure.
                        dismissLoading();
                        if (result.isSuccess()){
                            showUpdatedUserInfo(result.getData());
                        }else {
                            ToastUtils.showShortText(getContext(),result.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void showUpdatedUserInfo(UserSnapshot userSnapshot) {
        // If the result succeeds but has null data, nothing is stored and the screen stays open.
        if(null != userSnapshot){
            HfsCommonPref.setUserIdentity(userSnapshot.getUsername());
            // The ready flag is cleared after the new username is stored, then the activity
            // finishes.
            HfsCommonPref.setUserReadyFlag(false);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind) {
            String username = usernameInput.getText().toString();
            // Validation runs in this order: empty input first, then the CommonUtils rule. Each
            // failure shows a message dialog and stops before the confirm dialog appears.
            if (TextUtils.isEmpty(username)){
                DialogUtil.showMessageDialog(this,"用户名不能为空");
                return;
            }
            if (!CommonUtils.isValidUserName(username)){
                DialogUtil.showMessageDialog(this,"用户名不合法,用户名长度是6-30位，首位必须是字母开头，后面支持数字，减号，字母.");
                return;
            }
            showConfirmDialog(username);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_username);
        userCenterTask = new UserCenterTask();
        initView();
    }
}
