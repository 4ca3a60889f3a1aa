/*
 * Changes the password using the current one, in one of two modes chosen by the isLogin Intent
 * extra. In login mode it follows login to replace the initial password, blocks Back and offers a
 * skip link to the main screen; otherwise it opens from elsewhere with a normal back icon. One
 * TextWatcher per field keeps originPwd, newPwd and confirmPwd in sync and enables the confirm
 * button only when all three are non-empty. On click, format and match checks run locally before
 * ResetPwdPresenter.changePassword. onResetSuccess then stores the new password for the session's
 * account and opens the login screen.
 */
package com.allalix.user.pwd.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.YxButton;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.R;
import com.allalix.user.pwd.presenter.ResetPwdContract;
import com.allalix.user.pwd.presenter.ResetPwdPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar3a;

public class ChangePwdResetActivity extends BaseActivity implements ResetPwdContract.View {

    private LinearLayout originPwdLayout;
    private EditText originPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private String newPwd;
    private String confirmPwd;
    private YxButton confirmButton;
    public static final String IS_LOGIN_KEY = "isLogin";
    /**
     * Read once in initView, and consulted again by onKeyDown for as long as the screen lives.
     */
    private boolean isLogin;
    private ResetPwdContract.Presenter presenter;
    private String originPwd;
    private TextView pwdTipView;
    private YxTitleBar3a titleBar45;

    private void initView() {
        originPwdLayout = findViewById(R.id.ll_origin_pwd);

        isLogin = getIntent().getBooleanExtra(IS_LOGIN_KEY, false);

        titleBar45 = (YxTitleBar3a) findViewById(R.id.title);
        pwdTipView = (TextView) findViewById(R.id.pwd_tip_tv);

        // Login mode hides the back icon, so the only ways out are changing the password or
        // tapping skip.
        if (isLogin) {
            titleBar45.getTitleView().setText("修改初始密码");
            pwdTipView.setText("初始密码无法保障您的隐私，建议先修改您的初始密码");
            titleBar45.getLeftIconView().setVisibility(View.GONE);
            titleBar45.getRightTitleView().setText("跳过");
            titleBar45.getRightTitleView().setOnClickListener(view -> {
                // Skipping runs third-party initialisation, then opens the main screen and
                // finishes this one.
                ThirdInitUtils.init();
                ARouter.getInstance().build("/app/mainActivity").navigation(this);
                finish();
            });
            titleBar45.getRightTitleView().setTextColor(ContextCompat.getColor(this, R.color.r01));
        } else {
            pwdTipView.setVisibility(View.GONE);
            titleBar45.getRightTitleView().setText("");
            titleBar45.getLeftIconView().setVisibility(View.VISIBLE);
            titleBar45.getTitleView().setText("修改密码");
        }

        originPwdInput = (EditText) findViewById(R.id.origin_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_pwd_again);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(view -> {
            UmengEvent.onEvent(this, "uc_xgmm_Bqr");
            // These reads overwrite the watcher's trimmed values with the raw text, so the fields
            // exactly as typed are what get validated and sent.
            newPwd = newPwdInput.getText().toString();
            confirmPwd = confirmPwdInput.getText().toString();

            if (!CommonUtils.isPasswordValid(newPwd)) {
                DialogUtil.showMessageDialog(this, "密码由8~20位数字、字母和符号三种组成");
                return;
            }
            if (!TextUtils.equals(newPwd, confirmPwd)) {
                DialogUtil.showMessageDialog(this, "两次输入不一致");
                return;
            }
            // confirmPwd equals newPwd at this point, so sending either is the same; originPwd is
            // the trimmed value kept by the watcher.
            presenter.changePassword(originPwd, confirmPwd);
        });

        // The button stays disabled until every field has text; this comes after
        // setOnClickListener because attaching a click listener makes a View clickable again.
        confirmButton.setClickable(false);
        confirmButton.setTextColor(getResources().getColor(R.color.c01_a50));

        newPwdInput.addTextChangedListener(new InnerTextWatchListener(newPwdInput.getId()));
        confirmPwdInput.addTextChangedListener(new InnerTextWatchListener(confirmPwdInput.getId()));
        originPwdInput.addTextChangedListener(new InnerTextWatchListener(originPwdInput.getId()));
    }

    @Override
    public void onResetSuccess() {
        // Saves confirmPwd under the current session id; that is the value from the last click,
        // unless the confirm field was edited since.
        AccountDaoImpl.instance.updatePassword(HfsCommonPref.getCommonSessionId(), confirmPwd);
        ToastUtils.showShortText(this, "修改密码成功，请用新密码登录！");
        HfsApp.getInstance().getIntentHelp().openLogin(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_reset_pwd);

        presenter = new ResetPwdPresenter(this);

        initView();
    }

    /**
     * One instance serves each field, told apart by the view id it was built with; any id other
     * than the origin or confirm field counts as the new-password field.
     */
    public class InnerTextWatchListener implements TextWatcher {
        private int viewId;

        public InnerTextWatchListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (viewId == originPwdInput.getId()) {
                originPwd = s.toString().trim();
            } else if (viewId == confirmPwdInput.getId()) {
                confirmPwd = s.toString().trim();
            } else {
                newPwd = s.toString().trim();
            }
            // Example: origin "abc", new "" and confirm "x" leave the button disabled; input made
            // only of spaces also counts as empty, because values are trimmed first.
            if (TextUtils.isEmpty(originPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
                confirmButton.setClickable(false);
                confirmButton.setTextColor(getResources().getColor(R.color.c01_a50));
            } else {
                confirmButton.setClickable(true);
                confirmButton.setTextColor(getResources().getColor(R.color.c01));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked while changing the initial password after login
        if (keyCode == KeyEvent.KEYCODE_BACK && isLogin) {
            // Returning true consumes the key event, so the default handling that would close the
            // activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
