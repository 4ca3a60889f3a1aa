/*
 * Runs the login screen as the view side of a presenter. onCreate binds the views, creates the
 * presenter and calls init, then wires the buttons to presenter calls. The presenter reports back
 * through showAccounts, onLoginSuccess, startBindPhone and removeAccount. The accounts list held
 * here decides whether the dropdown arrow shows and fills the account popup, which is built on the
 * first showWindow call and reused afterwards. Results from the register and bind-phone screens
 * return through onActivityResult, keyed by the request codes below.
 */
package com.allalix.hfs4p.start.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.greendao.common.AccountDb;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.hfs4p.mine.activity.ClientServiceActivity;
import com.allalix.hfs4p.start.bindPhone.ActiveBindPhoneActivity;
import com.allalix.hfs4p.start.changePwd.ActiveChangePwdActivity;
import com.allalix.hfs4p.start.forgetPwd.ForgetPwdActivity;
import com.allalix.hfs4p.start.register.UserRegisterActivity;
import com.allalix.ui.YxEditText;
import com.allalix.utils.AppUtils;
import com.allalix.yxrequest.RequestConfig;

import java.util.List;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView {

    @BindView(R.id.iv_login_logo)
    ImageView mIvLoginLogo;
    @BindView(R.id.cb_release)
    CheckBox mCbRelease;
    @BindView(R.id.et_login_account)
    YxEditText mEtLoginAccount;
    @BindView(R.id.iv_show_pop)
    ImageView mIvShowPop;
    @BindView(R.id.line_login)
    View mLineLogin;
    @BindView(R.id.et_login_pwd)
    YxEditText mEtLoginPwd;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.btn_register)
    Button mBtnRegister;
    @BindView(R.id.tv_login_user_help)
    TextView mTvLoginUserHelp;
    @BindView(R.id.tv_login_forget_pwd)
    TextView mTvLoginForgetPwd;
    @BindView(R.id.rootView)
    LinearLayout mRootView;
    /**
     * The popup, its adapter and popRecyclerView stay null until showWindow first runs;
     * updatePopHeight and removeAccount rely on them being set.
     */
    PopupWindow popupWindow;
    AccountPopAdapter popAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Saved accounts last passed to showAccounts; null or empty hides the dropdown arrow.
     */
    private List<AccountDb> accounts;
    private RecyclerView popRecyclerView;

    LoginContract.LoginPresenter presenter;

    /**
     * Request codes told apart in onActivityResult; each startActivityForResult call here passes
     * one of them.
     */
    public static final int REQUEST_REGISTER = 0;

    public static final int REQUEST_BIND_PHONE = 1;

    /**
     * Intent extra key under which the register screen's result carries the text put into the
     * account field.
     */
    public static final String REGISTER_NUM_KEY = "register_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        presenter = new LoginPresenterImpl(this);
        // init runs before the arrow visibility check below, so any accounts the presenter
        // delivers through showAccounts during init are already counted.
        presenter.init();

        // Checked only when the global debug flag is on and requests target release; the box is
        // hidden right after, but its listener still forwards any change to the presenter.
        mCbRelease.setChecked(HFSApplicationLike.GLOBAL_DEBUG && RequestConfig.isRelease());
        mCbRelease.setVisibility(View.GONE);
        mCbRelease.setOnCheckedChangeListener((buttonView, isChecked) -> presenter.setRelease(isChecked));
        mEtLoginAccount.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the account field also wipes the password, so a password filled in from
                // a saved account is not left behind.
                if (TextUtils.isEmpty(s)) {
                    mEtLoginPwd.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBtnLogin.setOnClickListener(v -> presenter.login(mEtLoginAccount.getText().toString(), mEtLoginPwd.getText().toString()));
        mBtnRegister.setOnClickListener(v -> presenter.register());
        mTvLoginForgetPwd.setOnClickListener(v -> openForgetPwd());
        // Same arrow rule as in showAccounts: hidden for null or empty accounts, shown otherwise.
        if (accounts == null || accounts.size() == 0) {
            mIvShowPop.setVisibility(View.GONE);
        } else {
            mIvShowPop.setVisibility(View.VISIBLE);
        }

        // Dismiss the account popup when the layout's bottom edge moves
        mRootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (oldBottom != bottom && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void showAccounts(List<AccountDb> accounts) {
        this.accounts = accounts;
        mIvShowPop.setVisibility(this.accounts == null || this.accounts.size() == 0 ? View.GONE : View.VISIBLE);
        // Prefills both fields from the first saved account, index 0, when any exist; an empty
        // list leaves the fields as they are.
        if (this.accounts != null && this.accounts.size() > 0) {
            mEtLoginAccount.setText(this.accounts.get(0).getAccount());
            mEtLoginPwd.setText(accounts.get(0).getPassword());
        }
    }

    @Override
    public void onLoginSuccess() {
        // Announces the login with a broadcast, then starts MainActivity with NEW_TASK and
        // CLEAR_TASK so the back stack is wiped and Back cannot return here; the account DAO
        // session is reset before this screen finishes.
        sendBroadcast(new Intent("com.allalix.hfs4p.login"));
        AppUtils.onLogin(HFSApplicationLike.getInstance().getApplication());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        HFSApplicationLike.resetAccountDaoSession();
        finish();
    }

    @Override
    public void startBindPhone() {
        Intent intent = new Intent(this, ActiveBindPhoneActivity.class);
        // The result comes back in onActivityResult under REQUEST_BIND_PHONE.
        startActivityForResult(intent, REQUEST_BIND_PHONE);
    }

    @Override
    public void openRegisterHelp() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://m2.service.example/v2/#/registerhelp");
        startActivity(intent);
    }

    @Override
    public void openForgetPwd() {
        MobclickAgent.onEvent(this, "uc_dl_Bwjmm");
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    @Override
    public void openRegister() {
        MobclickAgent.onEvent(this, "uc_dl_Bzc");
        // A successful registration returns the account through REGISTER_NUM_KEY in
        // onActivityResult.
        startActivityForResult(new Intent(this, UserRegisterActivity.class), REQUEST_REGISTER);
    }

    /**
     * Shows the saved-account dropdown under the login line, hiding the keyboard first if the
     * password field has focus. The popup and adapter are created only on the first call, with the
     * accounts list at that moment. Later calls just recompute the height, flip the arrow icon up
     * and show the popup again.
     */
    public void showWindow(final View parent) {
        MobclickAgent.onEvent(this, "uc_dl_Bzhxl");
        if (mEtLoginPwd.isFocused()) {
            hideKeyboard();
        }

        if (popupWindow == null) {
            LinearLayout popLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_login, null);
            popRecyclerView = (RecyclerView) popLayout.findViewById(R.id.lv_pop_account);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            popRecyclerView.setLayoutManager(manager);
            popAdapter = new AccountPopAdapter(this, presenter);
            popRecyclerView.setHasFixedSize(true);
            popRecyclerView.setAdapter(popAdapter);
            popAdapter.setData(accounts);
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it; the dismiss listener turns the arrow back down.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(popLayout);
            popupWindow.setOnDismissListener(() -> mIvShowPop.setImageResource(R.drawable.down_icon_default));
            popLayout.setOnClickListener(v -> popupWindow.dismiss());
            popAdapter.setOnItemClickListener((view, position) -> {
                MobclickAgent.onEvent(this, "uc_dl_Bzhxl_xz");
                // Picking a row fills both fields from that account and closes the popup; a null
                // item leaves the fields unchanged and the popup open.
                AccountDb db = popAdapter.getItemAt(position);
                if (db != null) {
                    mEtLoginAccount.setText(db.getAccount());
                    mEtLoginPwd.setText(db.getPassword());
                    popupWindow.dismiss();
                }
            });
        }

        updatePopHeight();
        mIvShowPop.setImageResource(R.drawable.up_icon_default);
        popupWindow.showAsDropDown(mLineLogin);
    }

    /**
     * Sizes the list to at most six rows by measuring one freshly inflated row. With 9 accounts
     * the count is capped at 6, so a row measuring 48 px gives a height of 288 px; with 2 accounts
     * the height is 96 px. It needs popAdapter and popRecyclerView, so it may only run after
     * showWindow has built them.
     */
    private void updatePopHeight() {
        //判断popWindow高度是否超过六个
        int count = popAdapter.getItemCount() <= 6 ? popAdapter.getItemCount() : 6;
        View popItemView = popAdapter.onCreateViewHolder(popRecyclerView, 0).itemView;
        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
        popItemView.measure(0, 0);
        //动态设置lv高度
        int height = count * popItemView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = popRecyclerView.getLayoutParams();
        layoutParams.height = height;
        popRecyclerView.setLayoutParams(layoutParams);
    }

    private void hideKeyboard() {
        // Skips the call when the window's soft input mode is the hidden state, or when nothing
        // has focus to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏软件盘
            }
        }
    }

    @Override
    public void removeAccount(AccountDb account) {
        // Drops the account from the list and clears both fields if it is the one currently typed.
        // It then either resizes the popup for the remaining rows, or closes the popup and hides
        // the arrow when none are left. The else branch calls dismiss, so the popup must already
        // exist.
        accounts.remove(account);
        if (TextUtils.equals(account.getAccount(), mEtLoginAccount.getText().toString())) {
            mEtLoginAccount.setText("");
            mEtLoginPwd.setText("");
        }

        if (accounts != null && accounts.size() > 0) {
            mIvShowPop.setVisibility(View.VISIBLE);
            updatePopHeight();
        } else {
            popupWindow.dismiss();
            mIvShowPop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-empty account from registration replaces the typed account and clears the
        // password; an empty or missing extra changes nothing.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
            String stringExtra = data.getStringExtra(REGISTER_NUM_KEY);
            if (!TextUtils.isEmpty(stringExtra)) {
                mEtLoginAccount.setText(stringExtra);
                mEtLoginPwd.setText("");
            }
        }
        // After a successful phone binding, this screen opens the password-change screen and
        // finishes itself.
        if (requestCode == REQUEST_BIND_PHONE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ActiveChangePwdActivity.class);
            intent.putExtra("phone_number", mEtLoginPwd.getText().toString());
            startActivity(intent);
            LoginActivity.this.finish();
        }
    }

    public void toClientService(View view) {
        // Records an analytics event, then opens the client service screen.
        MobclickAgent.onEvent(this, "uc_dl_Bzxfw");
        startActivity(new Intent(this, ClientServiceActivity.class));
    }
}
