/*
 * Drives an abstract login screen where a user signs in with an account and password or through
 * WeChat, and forwards each login request to a LoginContract.Presenter. The presenter reports back
 * through the View callbacks, which fill the inputs, show dialogs or open the next screen.
 * onCreate runs in a fixed order: inflate the layout, bind the views, style them for the student
 * or parent client, create the presenter, then load the saved accounts. Several fields are shared
 * across callbacks: the agreed flag gates every login and navigation action, the accounts list
 * feeds both the prefill and the drop-down popup, and code keeps the last WeChat code. Subclasses
 * supply initSubclassViews, which runs at the end of initView.
 */
package com.allalix.user.start.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalnenia.checkupdate.UpdateHelper;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.ad.wxAd.enums.FromType;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.LoginEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.utils.ParentJumpUtil;
import com.allalix.hfs.utils.RecyclerViewUtils;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.hfs.view.PrivacyDialog;
import com.allalix.ui.YxEditText;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.user.ClientServiceActivity;
import com.allalix.user.R;
import com.allalix.user.bind.activity.ActiveBindPhoneActivity;
import com.allalix.user.pwd.activity.ActiveChangePwdActivity;
import com.allalix.user.pwd.activity.ChangePwdResetActivity;
import com.allalix.user.pwd.activity.ForgetPwdActivity;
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

public abstract class LoginActivity extends BaseActivity implements LoginContract.View, PrivacyDialog.onClickAgreeListener {

    /**
     * Created in onCreate; onLoginEvent also creates one if an event arrives while this is still
     * null.
     */
    public LoginContract.Presenter presenter;
    /**
     * Set by the presenter through onUpdatePasswordFlag; onLoginSuccess reads it to pick the
     * password-reset screen instead of the main screen.
     */
    public boolean updatePasswordFlag = false;

    public TextView registerButton;
    public Button loginButton;
    public YxEditText accountInput;
    public YxEditText pwdInput;
    public TextView forgetPwdText;
    public ImageView agreementIcon;
    public TextView agreementText;
    public LinearLayout agreementLayout;
    public TextView goParentText;
    public ImageView showPopIcon;
    public LinearLayout rootView;
    public TextView userHelpText;
    public LinearLayout otherLoginLayout;
    public ImageView wechatLoginButton;
    public CheckBox releaseCheckBox;
    public CheckBox preReleaseCheckBox;
    public Button btnTestAccount;
    public TextView tvVersionInfo;
    public CheckBox tiKuHostCheckBox;
    public View lineLogin;

    public InputMethodManager inputMethodManager;
    /**
     * accountFilled and pwdFilled are kept by the two text watchers; the login button is enabled
     * only when both are true.
     */
    public boolean accountFilled;
    public boolean pwdFilled;
    /**
     * WeChat code from the most recent LoginEvent, later passed to WeChatBindPhoneActivity; it
     * stays null until such an event arrives.
     */
    public String code;

    /**
     * The popup is built lazily on the first showAccountPopup call and reused after that, so code
     * that touches popupWindow or accountRecyclerView before then sees null.
     */
    public PopupWindow popupWindow;
    public AccountPopAdapter accountPopAdapter;
    public List<AccountDb> accounts;
    public RecyclerView accountRecyclerView;

    /**
     * Extra key that the register screen uses to return the new account number to
     * onActivityResult.
     */
    public static final String REGISTER_NUM_KEY = "register_num";

    /**
     * Request codes let onActivityResult tell the register, bind-phone and test-account results
     * apart.
     */
    public static final int REQUEST_REGISTER = 0;

    public static final int REQUEST_BIND_PHONE = 1;

    public static final int REQUEST_TEST_ACCOUNT = 2;

    /**
     * Whether the user ticked the agreement; login, WeChat login, user help and the parent jump
     * all refuse to act while it is false.
     */
    public boolean agreed = false;

    /**
     * Runs the forced update check only when a control-config host is set and the user is not a
     * review account; the callback passed in finishes this activity.
     */
    private void checkAppUpdate() {
        String appvmHost = HfsCommonPref.getControlConfigOrDefault().getAppvmHost();
        if(!TextUtils.isEmpty(appvmHost)){
            if(!UserInfoSPCache.isReviewAccount()){
                UpdateHelper.initConfig(
                        appvmHost + "/version/" + HfsApp.getInstance().getAppVmId(),
                        HfsApp.getInstance().getVersionCode(),
                        HfsApp.getInstance().getApkPath()
                );
                UpdateHelper.checkUpdateForced(this, 0, false, true, () -> {
                    this.finish();
                });
            }
        }
    }

    /**
     * Flips the agreement state, redraws the icon and persists the new choice, so these three
     * always stay in step.
     */
    private void toggleAgreement() {
        agreed = !agreed;
        updateAgreementIcon();
        CommonSPCache.setLoginPrivilegeChoice(agreed);
    }

    /**
     * Passes the current release flag to TestAccountActivity, and the chosen account comes back
     * through REQUEST_TEST_ACCOUNT.
     */
    private void openTestAccount(View view) {
        Intent intent = new Intent(getContext(), TestAccountActivity.class);
        intent.putExtra("isRelease", ConfigUtils.isRelease());
        startActivityForResult(intent, REQUEST_TEST_ACCOUNT);
    }

    /**
     * Styles the hint, the disabled login button and the link colours for the student or the
     * parent client, then builds the agreement text and icon; initSubclassViews runs last so a
     * subclass sees the final base styling.
     */
    private void initView() {
        if (HfsApp.getInstance().isStudentClient()) {
            accountInput.setHint(R.string.hint_login_account_student);
            loginButton.setBackgroundResource(R.drawable.log_btn_disabled_xs);
            registerButton.setTextColor(getResources().getColor(R.color.r01));
            userHelpText.setTextColor(getResources().getColor(R.color.r01));
            goParentText.setVisibility(View.VISIBLE);
            UmengEvent.onEvent(this, "uc_dl_Bydjzd");
            // The student branch first shows the parent link; under the Keda shield it is hidden
            // again.
            if (ShieldUtil.isKedaShield()) {
                goParentText.setVisibility(View.GONE);
            }
        } else {
            accountInput.setHint(R.string.hint_login_account_parent);
            loginButton.setBackgroundResource(R.drawable.log_btn_disabled_jz);
            registerButton.setTextColor(getResources().getColor(R.color.y04));
            userHelpText.setTextColor(getResources().getColor(R.color.y04));
            goParentText.setVisibility(View.GONE);
        }
        // Under the Keda shield the WeChat and other-login entries are hidden for both client
        // types.
        if (ShieldUtil.isKedaShield()) {
            otherLoginLayout.setVisibility(View.GONE);
            wechatLoginButton.setVisibility(View.GONE);
        }
        buildAgreementText();
        updateAgreementIcon();
        initSubclassViews();
    }

    /**
     * Hook for subclass-specific view setup, called at the end of initView after all base views
     * are bound and styled.
     */
    public abstract void initSubclassViews();

    // Looks up the layout's views and wires their click listeners
    @UiThread
    public void bindViews(LoginActivity target, View view) {
        // Butterknife's findRequiredViewAsType throws if the id is missing from the layout, so
        // each of these views must exist in activity_logins.
        target.tvVersionInfo = Utils.findRequiredViewAsType(view, R.id.tv_version_info, "field 'mTvVersionInfo'", TextView.class);
        target.btnTestAccount = Utils.findRequiredViewAsType(view, R.id.btn_test_account, "field 'mBtnTestAccount'", Button.class);
        target.tiKuHostCheckBox = Utils.findRequiredViewAsType(view, R.id.cb_tk_release, "field 'mTiKuHost'", CheckBox.class);
        target.releaseCheckBox = Utils.findRequiredViewAsType(view, R.id.cb_release, "field 'mCbRelease'", CheckBox.class);
        target.preReleaseCheckBox = Utils.findRequiredViewAsType(view, R.id.cb_prerelease, "field 'mCbPreRelease'", CheckBox.class);
        target.accountInput = Utils.findRequiredViewAsType(view, R.id.et_login_account, "field 'mEtLoginAccount'", YxEditText.class);
        target.showPopIcon = Utils.findRequiredViewAsType(view, R.id.iv_show_pop, "field 'mIvShowPop' and method 'showWindow'", ImageView.class);
        // Each click listener calls a method on target instead of a private one, so a subclass
        // that overrides showAccountPopup, openUserHelp, goParent or onWechatLoginClick gets the
        // click.
        target.showPopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                target.showAccountPopup();
            }
        });
        target.lineLogin = Utils.findRequiredView(view, R.id.line_login, "field 'mLineLogin'");
        target.pwdInput = Utils.findRequiredViewAsType(view, R.id.et_login_pwd, "field 'mEtLoginPwd'", YxEditText.class);
        target.loginButton = Utils.findRequiredViewAsType(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        target.registerButton = Utils.findRequiredViewAsType(view, R.id.btn_register, "field 'mBtnRegister'", TextView.class);
        target.userHelpText = Utils.findRequiredViewAsType(view, R.id.tv_login_user_help, "field 'mTvLoginUserHelp' and method 'toClientService'",
                TextView.class);
        target.userHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                target.openUserHelp();
            }
        });
        target.forgetPwdText = Utils.findRequiredViewAsType(view, R.id.tv_login_forget_pwd, "field 'mTvLoginForgetPwd'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'mRootView'", LinearLayout.class);
        target.goParentText = Utils.findRequiredViewAsType(view, R.id.go_parent_tv, "field 'mGoParentTv' and method 'goParent'", TextView.class);
        target.goParentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                target.goParent();
            }
        });
        target.otherLoginLayout = Utils.findRequiredViewAsType(view, R.id.ll_other_login, "field 'mLlOtherLogin'", LinearLayout.class);
        target.wechatLoginButton = Utils.findRequiredViewAsType(view, R.id.wechat_login_btn, "field 'mWechateLoginBen'", ImageView.class);
        target.wechatLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                target.onWechatLoginClick();
            }
        });
        target.agreementLayout = Utils.findRequiredViewAsType(view, R.id.agreementLl, "field 'mAgreementLl'", LinearLayout.class);
        target.agreementIcon = Utils.findRequiredViewAsType(view, R.id.agreementIv, "field 'mAgreementIv'", ImageView.class);
        target.agreementText = Utils.findRequiredViewAsType(view, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("dl_home_self_in");
        // setContentView must run before bindViews, which searches the decor view, and bindViews
        // must run before initView, which uses the bound fields.
        setContentView(R.layout.activity_logins);
        // Registered here and unregistered in onDestroy, so onLoginEvent is only delivered while
        // this activity exists.
        EventBus.getDefault().register(LoginActivity.this);
        UmengEvent.onEvent(this, "uc_dl_Pdl");
        bindViews(this, getWindow().getDecorView());
        initView();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        presenter = new LoginPresenter(this);
        // Any saved accounts arrive through showAccounts, which prefills the inputs and sets the
        // popup arrow's visibility.
        presenter.loadAccounts();

        // The environment switches, the test-account button and the version label are bound but
        // always hidden here.
        releaseCheckBox.setVisibility(View.GONE);
        preReleaseCheckBox.setVisibility(View.GONE);
        btnTestAccount.setVisibility(View.GONE);
        tvVersionInfo.setVisibility(View.GONE);
        tiKuHostCheckBox.setVisibility(View.GONE);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the account also clears the password and disables the button; typing an
                // account enables the button only if the password is already long enough.
                if (TextUtils.isEmpty(charSequence)) {
                    pwdInput.setText("");
                    accountFilled = false;
                    updateLoginButton(accountFilled);
                } else {
                    accountFilled = true;
                    updateLoginButton(pwdFilled);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The password counts as filled at six or more characters, e.g. "abc12" (5)
                // disables the button and "abc123" (6) enables it if an account is present; the
                // else branch passes pwdFilled, which is false there.
                if (charSequence.length() > 5) {
                    pwdFilled = true;
                    updateLoginButton(accountFilled);
                } else {
                    pwdFilled = false;
                    updateLoginButton(pwdFilled);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        loginButton.setOnClickListener(view -> {
            // Both fields must be non-blank after trimming, and the agreement must be ticked; the
            // account is sent trimmed and the password untrimmed.
            if (!TextUtils.isEmpty(accountInput.getText().toString().trim())
                    && !TextUtils.isEmpty(pwdInput.getText().toString().trim())) {
                if (!agreed) {
                    ToastUtils.showShortText(this, "请先勾选协议后再登录");
                    return;
                }
                presenter.login(accountInput.getText().toString().trim(), pwdInput.getText().toString());
            }
        });

        agreementIcon.setOnClickListener(v -> {
            // Before the app-wide privacy agreement is accepted, tapping the icon opens the
            // privacy dialog, whose choice returns through onAgree or onDisagree; afterwards each
            // tap just toggles the local agreement.
            if (!HfsCommonPref.isAgreedPrivacy()) {
                showPrivacyDialog(this);
            } else {
                toggleAgreement();
            }
        });

        forgetPwdText.setOnClickListener(view -> openForgetPwd());

        // accounts is still null here unless loadAccounts already called showAccounts, in which
        // case this matches what showAccounts set.
        showPopIcon.setVisibility(accounts == null || accounts.size() == 0 ? View.GONE : View.VISIBLE);

        // A changed bottom edge means the keyboard opened or closed: close the account popup
        rootView.addOnLayoutChangeListener((View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            if (oldBottom != bottom) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // The update check runs at startup only after privacy consent; otherwise onAgree starts it
        // once the user accepts.
        if (CommonSPCache.isPrivacyAgreementAgree()) {
            checkAppUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the presenter and UI can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent){
        if(null == presenter){
            presenter = new LoginPresenter(this);
        }
        code = loginEvent.getCode();
        presenter.quickLogin(loginEvent.getCode());
    }

    /**
     * Sets clickability and the enabled or disabled background for the current client type; the
     * text watchers pass the combined filled state.
     */
    public final void updateLoginButton(boolean isFilled) {
        if (isFilled) {
            loginButton.setClickable(true);
            if (HfsApp.getInstance().isStudentClient()) {
                loginButton.setBackgroundResource(R.drawable.log_icon_default_xs);
            } else {
                loginButton.setBackgroundResource(R.drawable.log_icon_default_jz);
            }
        } else {
            loginButton.setClickable(false);
            if (HfsApp.getInstance().isStudentClient()) {
                loginButton.setBackgroundResource(R.drawable.log_btn_disabled_xs);
            } else {
                loginButton.setBackgroundResource(R.drawable.log_btn_disabled_jz);
            }
        }
    }

    /**
     * These three take the shape of CompoundButton.OnCheckedChangeListener and only forward the
     * new checked state to the presenter.
     */
    public final void onSavePasswordChanged(CompoundButton compoundButton, boolean isChecked) {
        presenter.setSavePassword(isChecked);
    }

    public final void onAutoLoginChanged(CompoundButton compoundButton, boolean isChecked) {
        presenter.setAutoLogin(isChecked);
    }

    public final void onPrivacyAcceptedChanged(CompoundButton compoundButton, boolean isChecked){
        presenter.setPrivacyAccepted(isChecked);
    }

    /**
     * Started for result so a successful registration can fill in the new account number.
     */
    public void openRegister() {
        UmengEvent.onEvent(this, "uc_dl_Bzc");
        Intent intent = new Intent(this, UserRegisterActivity.class);
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    /**
     * Builds one string from the register prefix, the agreement title, a separator and the license
     * title, then finds the two bracketed titles to make them coloured and clickable.
     */
    public final void buildAgreementText() {
        String content = getString(R.string.agreement_register) + getString(R.string.agreement_text) +
                "、" + getString(R.string.license_text);
        // For example, with "X《A》、《B》": index1=1, index2=5, index3=3, index4=indexOf("》",5)+1=8,
        // so the spans cover [1,4) "《A》" and [5,8) "《B》"; index4 is already an exclusive end,
        // while index3 needs +1.
        int index1 = content.indexOf("《");
        int index2 = content.indexOf("《", index1 + 1);
        int index3 = content.indexOf("》");
        int index4 = content.indexOf("》", index3 + 2) + 1;

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(content);

        // Opens the privacy-policy page with "0" appended to its URL and draws without an
        // underline; it is attached to the second bracketed title.
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UmengEvent.onEvent(LoginActivity.this, "uc_zc_Bfwtk");
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constants.PRIVACY_POLICY_URL + "0");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Opens the use-license page and is attached to the first bracketed title.
        ClickableSpan useLicenseSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UmengEvent.onEvent(LoginActivity.this, "uc_zc_Bfwtk");
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constants.USE_LICENSE_URL);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        int colorRes = ContextCompat.getColor(this, HfsApp.getInstance().isStudentClient() ? R.color.r25 : R.color.y04);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(colorRes);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(colorRes);
        // Each title gets its own ForegroundColorSpan instance, because one span object can only
        // be attached once to a Spannable.
        spannable.setSpan(colorSpan1, index1, index3 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(colorSpan2, index2, index4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(useLicenseSpan, index1, index3 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacyPolicySpan, index2, index4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps; the highlight
        // colour is what shows while a link is pressed.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(ContextCompat.getColor(this, R.color.c29));
        agreementText.setText(spannable);
    }

    /**
     * Red or yellow check icon for student or parent when agreed, gray when not.
     */
    public final void updateAgreementIcon() {
        if (agreed) {
            if (HfsApp.getInstance().isStudentClient()) {
                agreementIcon.setImageDrawable(getResources().getDrawable(R.drawable.log_icon_default_red));

            } else {
                agreementIcon.setImageDrawable(getResources().getDrawable(R.drawable.log_icon_default_yellow));
            }
        } else {
            agreementIcon.setImageDrawable(getResources().getDrawable(R.drawable.log_icon_gray));
        }
    }

    /**
     * Hides the keyboard first when the password field has focus, then drops the saved-account
     * list below the login line and flips the arrow to point up.
     */
    public void showAccountPopup() {
        UmengEvent.onEvent(this, "uc_dl_Bzhxl");
        if (pwdInput.isFocused()) {
            hideKeyboard();
        }
        // The popup, adapter and item listener are created once; later calls only resize and show
        // it.
        if (popupWindow == null) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_login, null);
            accountRecyclerView = view.findViewById(R.id.lv_pop_account);
            accountRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            accountPopAdapter = new AccountPopAdapter(this, presenter);
            accountRecyclerView.setHasFixedSize(true);
            accountRecyclerView.setAdapter(accountPopAdapter);
            accountPopAdapter.setData(accounts);
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it; the dismiss listener puts the arrow back down.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(view);
            popupWindow.setOnDismissListener(() -> showPopIcon.setImageResource(R.drawable.down_icon_default));
            view.setOnClickListener(v -> popupWindow.dismiss());

            // Picking an account fills both inputs, which through the text watchers also updates
            // the login button, and then closes the popup.
            accountPopAdapter.setOnItemClickListener((itemView, position) -> {
                UmengEvent.onEvent(this, "uc_dl_Bzhxl_xz");
                AccountDb account = accountPopAdapter.getItem(position);
                if (account != null) {
                    accountInput.setText(account.getAccount());
                    pwdInput.setText(account.getPassword());
                    popupWindow.dismiss();
                }
            });
        }
        // Run on every show, so the list height follows the current number of accounts.
        RecyclerViewUtils.adjustHeightToItems(accountRecyclerView, accountPopAdapter, 6);
        showPopIcon.setImageResource(R.drawable.up_icon_default);
        popupWindow.showAsDropDown(lineLogin);
    }

    @Override
    public void showAccounts(List<AccountDb> accounts) {
        this.accounts = accounts;
        showPopIcon.setVisibility(accounts == null || accounts.size() == 0 ? View.GONE : View.VISIBLE);
        if (this.accounts != null && this.accounts.size() > 0) {
            accountInput.setText(this.accounts.get(0).getAccount());
            pwdInput.setText(this.accounts.get(0).getPassword());
        }
    }

    @Override
    public void onAccountRemoved(AccountDb account) {
        accounts.remove(account);
        if (TextUtils.equals(account.getAccount(), accountInput.getText().toString())) {
            accountInput.setText("");
            pwdInput.setText("");
        }
        if (accounts == null || accounts.size() <= 0) {
            popupWindow.dismiss();
            showPopIcon.setVisibility(View.GONE);
        } else {
            showPopIcon.setVisibility(View.VISIBLE);
            RecyclerViewUtils.adjustHeightToItems(accountRecyclerView, accountPopAdapter, 6);
        }
    }

    @Override
    public void onLoginSuccess() {
        HfsApp.setIsLogin(true);
        ThirdInitUtils.init();
        if (updatePasswordFlag) {
            Intent intent = new Intent(this, ChangePwdResetActivity.class);
            intent.putExtra("isLogin", true);
            startActivity(intent);
        } else {
            ARouter.getInstance().build("/app/mainActivity")
                    .navigation(this);
        }
        finish();
    }

    @Override
    public void onUpdatePasswordFlag(boolean isShow) {
        this.updatePasswordFlag = isShow;
    }

    @Override
    public void onBindRequired(String account, String code) {
        RegisterPwdSettingActivity.start(this, account, code);
    }

    /**
     * WeChat login needs the agreement ticked; the result comes back later as a LoginEvent.
     */
    public void onWechatLoginClick() {
        if (agreed) {
            UmengEvent.onEvent(this, "uc_dl_bwxdl");
            WXUtil.requestWeChatLogin(this,
                    FromType.WECHATE_LOGIN.getValue());
        } else {
            ToastUtils.showShortText(this, "请先勾选协议后再使用微信登录");
        }
    }

    @Override
    public void onPasswordExpired() {
        Intent intent = new Intent(this, ActiveBindPhoneActivity.class);
        startActivityForResult(intent, REQUEST_BIND_PHONE);
    }

    @Override
    public void onLinkedStudentBlocked() {
        DialogUtil.showConfirmDialog(this, "此版本为青松学校定制APP，其他学校用户请移步官方途径下载，谢谢合作！",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    @Override
    public void onUpdatePasswordRequired(boolean bindingConfirmed) {
        Intent intent = new Intent(this, WeChatBindPhoneActivity.class);
        intent.putExtra("forceReplace", bindingConfirmed);
        intent.putExtra("code", code);
        intent.putExtra("session", "");
        startActivity(intent);
    }


    @Override
    public void onLoginInfoIncomplete(LoginInfo loginInfo) {
        String role = loginInfo.getLoginName();
        int type = loginInfo.getRoleType();
        String typeString = "";
        if (type == 1) {
            typeString = "学生账号";
        } else {
            typeString = "家长账号";
        }
        DialogUtil.createTitledTextAlert(this, "你的微信已经绑定账户为" + role + "的" + typeString + "，是否更换绑定？", "提示")
                .setPositiveButton("是", (dialog, which) -> onUpdatePasswordRequired(true))
                .setNegativeButton("不用了", null).create().show();
    }

    /**
     * Customer service opens only once the agreement is ticked, otherwise a toast asks for it.
     */
    public void openUserHelp() {
        if (agreed) {
            UmengEvent.onEvent(this, "uc_dl_Bzxfw");
            startActivity(new Intent(this, ClientServiceActivity.class));
        } else {
            ToastUtils.showShortText(this, "请先勾选协议");
        }
    }

    public final void openForgetPwd() {
        UmengEvent.onEvent(this, "uc_dl_Bwjmm");

        Intent intent = new Intent(this, ForgetPwdActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            // A non-empty returned number replaces the account and clears the password, which
            // through the watchers disables the login button.
            if (data != null) {
                String registerNum = data.getStringExtra(REGISTER_NUM_KEY);
                if (!TextUtils.isEmpty(registerNum)) {
                    accountInput.setText(registerNum);
                    pwdInput.setText("");
                }
            }
        }

        if (requestCode == REQUEST_BIND_PHONE && resultCode == RESULT_OK) {
            // After a successful bind it opens the change-password screen, passing the password
            // field's text as "phone_number", and closes this screen.
            Intent intent = new Intent(this, ActiveChangePwdActivity.class);
            intent.putExtra("phone_number", pwdInput.getText().toString());
            startActivity(intent);
            finish();
        }

        if (requestCode == REQUEST_TEST_ACCOUNT && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned test account is a serializable AccountFactory.Account under
                // "curAccount", and its account and password fill the inputs.
                AccountFactory.Account account = (AccountFactory.Account) data.getSerializableExtra("curAccount");
                accountInput.setText(account.getAccount());
                pwdInput.setText(account.getPwd());
            }
        }
    }

    /**
     * The parent-download jump needs the agreement ticked.
     */
    public void goParent() {
        if (agreed) {
            ParentJumpUtil.openParentDownload(this);
        } else {
            ToastUtils.showShortText(this, "请先勾选协议后再进入家长端");
        }
    }

    public final void hideKeyboard() {
        // Hides the keyboard only when the window's soft-input mode differs from
        // SOFT_INPUT_STATE_HIDDEN and a view has focus, since the window token comes from that
        // focused view.
        boolean isOpen = getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        if (!isOpen && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onAgree() {
        agreed = false;
        toggleAgreement();
        checkAppUpdate();
    }

    @Override
    public void onDisagree() {

    }
}
