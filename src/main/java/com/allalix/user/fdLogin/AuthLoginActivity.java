/*
 * Account-and-password login screen, with a WeChat option, that AuthLoginActivity's caller opens
 * for a result. On creation it binds views by id, registers on the default EventBus, and asks
 * LoginPresenter for saved accounts; showAccounts prefills the first one and enables a drop-down
 * popup listing them all. The login button sends the typed text to presenter.login, while a
 * FdLoginEvent's code goes to presenter.quickLogin. Presenter callbacks either show a toast or, on
 * success, mark the app logged in and finish with RESULT_OK. The popup is built lazily once,
 * reused, and closed when the root layout's height changes.
 */
package com.allalix.user.fdLogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.wxAd.enums.FromType;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.event.FdLoginEvent;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.utils.RecyclerViewUtils;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.ui.YxEditText;
import com.allalix.user.R;
import com.allalix.user.start.adapter.AccountPopAdapter;
import com.allalix.user.start.presenter.LoginContract;
import com.allalix.user.start.presenter.LoginPresenter;
import com.allalix.user.start.test.AccountFactory;
import com.allalix.user.start.test.TestAccountActivity;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ConfigUtils;
import com.allalix.yxrequest.users.entity.LoginInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthLoginActivity extends BaseActivity implements LoginContract.View {
    /**
     * Request code for TestAccountActivity, matched in onActivityResult.
     */
    public final static int REQUEST_TEST_ACCOUNT = 2;

    TextView versionInfo;
    Button testAccountBtn;
    FrameLayout logoLayout;
    CheckBox releaseCheckBox;
    YxEditText accountEdit;
    ImageView showPopIv;
    View lineLogin;
    YxEditText pwdEdit;
    Button loginBtn;
    LinearLayout rootView;

    LoginContract.Presenter presenter;

    private InputMethodManager inputMethodManager;
    private PopupWindow accountPopup;
    private RecyclerView accountRecycler;
    private AccountPopAdapter accountAdapter;
    /**
     * Saved accounts from the presenter, null until showAccounts runs. The popup adapter and
     * onAccountRemoved work on this same list.
     */
    private List<AccountDb> accounts;
    /**
     * Holds the code from the latest FdLoginEvent after the quick login has been started with it.
     */
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_login);
        UmengEvent.onEvent(this, "uc_fdsq_Pfddlf");

        // Must run before initView and any other field use, because every view field stays null
        // until bound here.
        bindViews(this, getWindow().getDecorView());
        // Paired with the unregister in onDestroy, so onLoginEvent receives events only while this
        // activity exists.
        EventBus.getDefault().register(this);

        initView();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        presenter = new LoginPresenter(this);

        // loadAccounts may call back into showAccounts, and the arrow visibility set below uses
        // whatever accounts holds at that moment.
        presenter.loadAccounts();

        // The release toggle, test-account button and version label are bound, but this screen
        // always hides them.
        releaseCheckBox.setVisibility(View.GONE);
        testAccountBtn.setVisibility(View.GONE);
        versionInfo.setVisibility(View.GONE);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the account field also clears the password, so a saved password is not
                // left paired with a newly typed account.
                if (TextUtils.isEmpty(s)) {
                    pwdEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginBtn.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "uc_fdsq_Bdl");
            presenter.login(accountEdit.getText().toString(), pwdEdit.getText().toString());
        });

        // Hides the drop-down arrow when no saved accounts exist yet; showAccounts repeats this
        // when the list arrives later.
        showPopIv.setVisibility(accounts == null || accounts.size() == 0 ? View.GONE : View.VISIBLE);

        rootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            //布局高度变化（如弹出软键盘）时关闭账号弹窗
            if (oldBottom != bottom) {
                if (accountPopup != null && accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(FdLoginEvent event) {
        // Registration happens before the presenter is created in onCreate, so a presenter is
        // built here if an event arrives first.
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        code = event.getCode();
        presenter.quickLogin(code);
    }

    public void onLoadingChanged(boolean isLoading) {

    }

    public void onLoginDone() {

    }

    @Override
    public void onUpdatePasswordRequired(boolean hasBoundFD) {
        // Shows the same not-bound message as onLoginInfoIncomplete, whatever hasBoundFD is.
        ToastUtils.showShortText(this, "微信未绑定好分数，请移步至好分数APP绑定微信后再试！");
    }

    public void onCredentialsSubmit(String name, String pwd) {

    }

    @Override
    public void onPasswordExpired() {
        // This screen only tells the user; activation has to be done in the separate app.
        ToastUtils.showShortText(this, "该账号需要激活手机，请打开好分数激活");
    }

    @Override
    public void onLoginInfoIncomplete(LoginInfo errorInfo) {
        ToastUtils.showShortText(this, "微信未绑定好分数，请移步至好分数APP绑定微信后再试！");
    }

    @Override
    public void showAccounts(List<AccountDb> accounts) {
        this.accounts = accounts;
        showPopIv.setVisibility(accounts == null || accounts.size() == 0 ? View.GONE : View.VISIBLE);
        // Only the first saved account is prefilled, together with its stored password.
        if (accounts != null && accounts.size() > 0) {
            accountEdit.setText(accounts.get(0).getAccount());
            pwdEdit.setText(accounts.get(0).getPassword());
        }
    }

    @Override
    public void onLoginSuccess() {
        // Marks the app logged in and initialises third-party components before returning
        // RESULT_OK, which makes AuthActivity refresh the user display instead of closing.
        HfsApp.setIsLogin(true);
        ThirdInitUtils.init();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindRequired(String phone, String ticket) {
        // Setting a password for a phone registration is done in the app itself, as activation is.
        onPasswordExpired();
    }

    @Override
    public void onLinkedStudentBlocked() {
        ToastUtils.showShortText(this, "登录失败");
    }

    @Override
    public void onUpdatePasswordFlag(boolean needUpdatePassword) {
    }

    @Override
    public void onAccountRemoved(AccountDb account) {
        // Takes the removed account out of the shared list and clears both fields if that account
        // was the one shown. It then resizes the popup list, or closes the popup and hides the
        // arrow when no accounts are left.
        accounts.remove(account);
        if (TextUtils.equals(account.getAccount(), accountEdit.getText().toString())) {
            accountEdit.setText("");
            pwdEdit.setText("");
        }
        if (accounts != null && accounts.size() > 0) {
            showPopIv.setVisibility(View.VISIBLE);
            RecyclerViewUtils.adjustHeightToItems(accountRecycler, accountAdapter, 6);
        } else {
            accountPopup.dismiss();
            showPopIv.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The account hint and login button background depend on whether this is the student or
        // the parent client.
        if (HfsApp.getInstance().isStudentClient()) {
            accountEdit.setHint(R.string.hint_login_account_student);
            loginBtn.setBackgroundResource(R.drawable.log_icon_default_xs);
        } else {
            accountEdit.setHint(R.string.hint_login_account_parent);
            loginBtn.setBackgroundResource(R.drawable.log_icon_default_jz);
        }
    }

    @UiThread
    public void bindViews(AuthLoginActivity target, View view) {
        target.versionInfo = Utils.findRequiredViewAsType(view, R.id.tv_version_info, "field 'mTvVersionInfo'", TextView.class);
        target.testAccountBtn = Utils.findRequiredViewAsType(view, R.id.btn_test_account, "field 'mBtnTestAccount'", Button.class);
        target.logoLayout = Utils.findRequiredViewAsType(view, R.id.fl_login_logo, "field 'mFlLoginLogo'", FrameLayout.class);
        target.releaseCheckBox = Utils.findRequiredViewAsType(view, R.id.cb_release, "field 'mCbRelease'", CheckBox.class);
        target.accountEdit = Utils.findRequiredViewAsType(view, R.id.et_login_account, "field 'mEtLoginAccount'", YxEditText.class);
        target.showPopIv = Utils.findRequiredViewAsType(view, R.id.iv_show_pop, "field 'mIvShowPop'", ImageView.class);
        target.showPopIv.setOnClickListener(v -> target.showAccountPop());
        target.lineLogin = Utils.findRequiredView(view, R.id.line_login, "field 'mLineLogin'");
        target.pwdEdit = Utils.findRequiredViewAsType(view, R.id.et_login_pwd, "field 'mEtLoginPwd'", YxEditText.class);
        target.loginBtn = Utils.findRequiredViewAsType(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        target.rootView = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'mRootView'", LinearLayout.class);
        Utils.findRequiredView(view, R.id.back_iv, "method 'back'").setOnClickListener(v -> target.onBackClicked());
        Utils.findRequiredView(view, R.id.wechat_login_btn, "method 'wechatLogin'").setOnClickListener(v -> target.wechatLogin());
    }

    private void hideSoftKeyboard() {
        // Hides the keyboard only when soft input is not already in the hidden state and some view
        // has focus, since the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    void onBackClicked() {
        finish();
    }

    private void onReleaseChecked(CompoundButton buttonView, boolean isChecked) {
        // Passes the toggle state to the presenter as the auto-login setting.
        presenter.setAutoLogin(isChecked);
    }

    private void openTestAccount(View v) {
        // Tells TestAccountActivity whether this is a release build; its pick is read in
        // onActivityResult under REQUEST_TEST_ACCOUNT.
        Intent intent = new Intent(getContext(), TestAccountActivity.class);
        intent.putExtra("isRelease", ConfigUtils.isRelease());
        startActivityForResult(intent, REQUEST_TEST_ACCOUNT);
    }

    public void showAccountPop() {
        UmengEvent.onEvent(this, "uc_dl_Bzhxl");
        // The keyboard is hidden only when the password field has focus before the popup opens.
        if (pwdEdit.isFocused()) {
            hideSoftKeyboard();
        }
        // The popup, recycler and adapter are created on the first call only; later calls reuse
        // them and just resize and show the popup.
        if (accountPopup == null) {
            LinearLayout popLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.popwindow_login, null);
            accountRecycler = (RecyclerView) popLayout.findViewById(R.id.lv_pop_account);
            accountRecycler.setLayoutManager(new LinearLayoutManager(this));
            accountAdapter = new AccountPopAdapter(this, presenter);
            accountRecycler.setHasFixedSize(true);
            accountRecycler.setAdapter(accountAdapter);

            // Data is handed to the adapter only here, when the popup is first built.
            accountAdapter.setData(accounts);

            accountPopup = new PopupWindow();
            accountPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Giving the popup a background drawable and making it outside-touchable lets a tap
            // outside the popup dismiss it.
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
            accountPopup.setOutsideTouchable(true);
            accountPopup.setFocusable(true);
            accountPopup.setContentView(popLayout);
            // Every dismissal, however caused, resets the arrow to the down icon; showing the
            // popup sets it to the up icon.
            accountPopup.setOnDismissListener(() -> showPopIv.setImageResource(R.drawable.down_icon_default));

            // A tap on the popup's own empty area also closes it.
            popLayout.setOnClickListener(v -> accountPopup.dismiss());

            accountAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) (view, position) -> {
                UmengEvent.onEvent(this, "uc_dl_Bzhxl_xz");

                AccountDb dbData = accountAdapter.getItem(position);
                // A null item is ignored and the popup stays open; otherwise both fields are
                // filled from the chosen account.
                if (dbData != null) {
                    accountEdit.setText(dbData.getAccount());
                    pwdEdit.setText(dbData.getPassword());
                    accountPopup.dismiss();
                }
            });
        }

        // Resizes the list with the same value of 6 that onAccountRemoved uses.
        RecyclerViewUtils.adjustHeightToItems(accountRecycler, accountAdapter, 6);

        showPopIv.setImageResource(R.drawable.up_icon_default);

        // The popup opens directly below the login divider line.
        accountPopup.showAsDropDown(lineLogin);

    }

    public void wechatLogin() {
        // Without WeChat installed, only a toast is shown and no login request is sent.
        if (!WXUtil.isWeChatInstalled(this)) {
            ToastUtils.showShortText(this, "请确认安装并打开微信客户端");
            return;
        }
        // The FromType value is passed along to mark where the WeChat login request came from.
        WXUtil.requestWeChatLogin(this, FromType.WECHATE_FD_LOGIN.getValue());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TEST_ACCOUNT:
                if (resultCode == RESULT_OK) {
                    // Read only on RESULT_OK, when the intent carries the chosen test account
                    // under "curAccount"; its account and password fill both fields.
                    AccountFactory.Account account = (AccountFactory.Account) data.getSerializableExtra
                            ("curAccount");
                    accountEdit.setText(account.getAccount());
                    pwdEdit.setText(account.getPwd());
                }
                break;
            default:
                break;
        }
    }
}
