/*
 * Login screen that prefills the first stored account and password, offers a dropdown of stored
 * accounts anchored under a divider, and submits credentials through LoginPresenter. Network
 * results come back through onSuccess and onFailure, which tell requests apart by the request path
 * passed as flag. A user snapshot result is saved and, when it has a linked student, is followed
 * by a school configuration request. That request's success or failure, or a snapshot without a
 * student, each end in enterMainPage, which replaces the task with MainActivity. A failed session
 * request that needs a bound phone detours through a bind-phone screen, whose result is handled in
 * onActivityResult.
 */
package com.allalix.hfs4p.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.account.greendao.AccountDb;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.AccountDbManager;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.hfs4p.homepage.WebViewActivity;
import com.allalix.hfs4p.mine.entity_v2.UserSnapshot;
import com.allalix.hfs4p.mine.register.ActiveChagePwdActivity;
import com.allalix.hfs4p.mine.register.ForgetPwdActivity;
import com.allalix.hfs4p.mine.register.UserRegisterActivity;
import com.allalix.hfs4p.mine.usercenter.ScoreBindPhoneActivity;
import com.allalix.hfs4p.start.adapter.AccountAdapter;
import com.allalix.hfs4p.start.entity.SchoolConfig;
import com.allalix.hfs4p.start.presenter.LoginPresenter;
import com.allalix.hfs4p.utils.AppDataUtils;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.result.ResultCodes;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the registration screen returns the new account number, read in
     * onActivityResult.
     */
    public static final String EXTRA_REGISTER_NUM = "register_num";

    /**
     * Request codes that onActivityResult uses to tell the registration result from the bind-phone
     * result.
     */
    public static final int REQUEST_REGISTER = 0;
    public static final int REQUEST_BIND_PHONE = 1;
    /**
     * Caps the popup list at six rows of height; with more accounts, the rest are reached by
     * scrolling the list.
     */
    private static final int MAX_VISIBLE_ACCOUNTS = 6;
    EditText accountInput;
    EditText pwdInput;
    AccountAdapter accountAdapter;
    PopupWindow accountPopup;
    ImageView showPopIcon;
    private LoginPresenter loginPresenter = new LoginPresenter();
    private RecyclerView accountList;
    private View dividerView;
    /**
     * Screen position of dividerView, filled by showAccountPopup; deleteAccount reuses its y value
     * and therefore depends on the popup having been shown first.
     */
    private int[] popupLocation = new int[2];
    /**
     * Stored accounts from AccountDbManager; the entry at index 0 is the one prefilled in
     * onCreate.
     */
    private List<AccountDb> accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        accounts = AccountDbManager.getInstance().getAccounts();
        // The dropdown icon shows only when at least one account is stored; a null or empty list
        // hides it, so the popup cannot be opened with nothing to list.
        if (accounts != null && accounts.size() > 0) {
            accountInput.setText(accounts.get(0).getAccount());
            pwdInput.setText(accounts.get(0).getPassword());
            showPopIcon.setVisibility(View.VISIBLE);
        } else {
            showPopIcon.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.et_login_account);
        pwdInput = (EditText) findViewById(R.id.et_login_pwd);
        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.tv_login_user_help).setOnClickListener(this);
        findViewById(R.id.tv_login_forget_pwd).setOnClickListener(this);

        showPopIcon = (ImageView) findViewById(R.id.iv_show_pop);
        showPopIcon.setOnClickListener(this);
        dividerView = findViewById(R.id.line_login);
    }

    private void login(String name, String pwd) {
        // The loading dialog opened here is dismissed in enterMainPage once login completes.
        showLoading(getString(R.string.logining));
        new LoginPresenter().login(name, pwd, this);
    }

    public void loadSchoolConfig() {
        // The request carries the current session token, and the type from SchoolConfigType
        // describes the data that onSuccess later casts to SchoolConfig; the path is also passed
        // as the flag that both callbacks match on.
        HttpRequest request = new HttpRequest(UserSession.getToken());
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.SCHOOL_CONFIG_PATH));
        request.setType(new SchoolConfigType(this).getType());

        HttpRequests.send(App.getInstance(), request, YXServerAPI.SCHOOL_CONFIG_PATH, this);
    }

    @Override
    public <T> void onSuccess(String flag, YxHttpResult<T> result) {
        if (TextUtils.equals(flag, YXServerAPI.USER_CENTER_SNAPSHOT_PATH)) {
            // The snapshot is saved before branching, so MainActivity has it whichever path is
            // taken; only a linked student triggers the extra school configuration request.
            UserSnapshot snapshot = (UserSnapshot) result.getData();
            UserSession.saveUserSnapshot(snapshot);
            if (snapshot.getLinkedStudent() != null) {
                loadSchoolConfig();
            } else {
                enterMainPage();
            }
        }

        // Checked separately from the snapshot flag; a single callback matches at most one of the
        // two paths.
        if (TextUtils.equals(flag, YXServerAPI.SCHOOL_CONFIG_PATH)) {
            SchoolConfig config = (SchoolConfig) result.getData();
            UserSession.saveSchoolConfig(config);
            enterMainPage();
        }

    }

    private void enterMainPage() {
        dismissLoading();
        // Announces the completed login to the app with this broadcast action before the main data
        // is loaded and the main screen is opened.
        App.getInstance().sendBroadcast(new Intent("com.allalix.hfs4p.login"));

        AppDataUtils.load();
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, including
        // this one, so pressing back on MainActivity does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        App.onLoginFinished();
        finish();
    }

    @Override
    public void onFailure(String flag, YxHttpResult result) {
        super.onFailure(flag, result);
        // A session failure with NEED_BIND_PHONE opens the bind-phone screen instead of showing an
        // error; its result arrives with REQUEST_BIND_PHONE.
        if (TextUtils.equals(flag, YXServerAPI.SESSIONS_PATH) && result.getCode() == ResultCodes.NEED_BIND_PHONE) {
            startActivityForResult(new Intent(this, ScoreBindPhoneActivity.class), REQUEST_BIND_PHONE);
        } else if (TextUtils.equals(flag, YXServerAPI.SCHOOL_CONFIG_PATH)) {
            // A failed school configuration request does not block entry: the user goes on with
            // the snapshot already saved.
            enterMainPage();
        } else {
            result.showMessage(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pop: {
                showAccountPopup();
                break;
            }
            case R.id.btn_login: {
                String account = accountInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                // Both fields must be non-empty; otherwise only a toast is shown and no request is
                // sent.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd))
                    Toast.makeText(this, R.string.login_not_null_tip, Toast.LENGTH_SHORT).show();
                else {
                    // Student accounts are refused with a toast, and break leaves the switch
                    // without calling login.
                    if (Utils.isStudentAccount(account)) {
                        Toast.makeText(this, "学生账号。请下载好分数学生端使用", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    com.umeng.analytics.c.b(this, "click_loginbutton");
                    login(account, pwd);
                }
                break;
            }
            case R.id.btn_register: {
                com.umeng.analytics.c.b(this, "click_signup");
                startActivityForResult(new Intent(this, UserRegisterActivity.class), REQUEST_REGISTER);
                break;
            }
            case R.id.tv_login_user_help: {
                com.umeng.analytics.c.b(this, "click_loginhelp");

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://m2.app.example/#/registerhelp");
                startActivity(intent);
                break;
            }
            case R.id.tv_login_forget_pwd: {
                com.umeng.analytics.c.b(this, "click_forget_password");
                Intent it = new Intent(this, ForgetPwdActivity.class);
                startActivity(it);
                break;
            }
            default:
                break;
        }
    }

    public void showAccountPopup() {
        // The popup and its list are built once and reused; later calls only reposition and show
        // it.
        if (accountPopup == null) {
            LinearLayout popupview = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.popwindow_login, null);
            accountList = (RecyclerView) popupview.findViewById(R.id.lv_pop_account);
            accountList.setLayoutManager(new LinearLayoutManager(this));
            accountAdapter = new AccountAdapter(this);
            accountList.setHasFixedSize(true);
            accountList.setAdapter(accountAdapter);
            accountAdapter.setAccounts(accounts);

            // Runs after the adapter holds the accounts, so the list height is fixed to whole rows
            // before the popup wraps its content.
            resizePopup();

            accountPopup = new PopupWindow();
            // Matches the divider's width so the dropdown lines up with the input row.
            accountPopup.setWidth(dividerView.getWidth());
            accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, combined with outside touch and focus, lets a tap outside the
            // popup or the back key dismiss it.
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
            accountPopup.setOutsideTouchable(true);
            accountPopup.setFocusable(true);
            accountPopup.setContentView(popupview);
            accountPopup.setOnDismissListener(new PopupDismissListener(this));
            accountAdapter.setItemListener(new AccountItemListener(this));
        }

        // The y offset is the divider's top on screen plus its height, so the popup opens just
        // below the divider; for a top of 480 and a height of 2, it shows at y 482.
        dividerView.getLocationOnScreen(popupLocation);
        showPopIcon.setImageResource(R.drawable.up_icon_default);
        accountPopup.showAtLocation(dividerView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                popupLocation[1] + dividerView.getHeight());
    }

    private void resizePopup() {
        // Rows shown = min(item count, 6): nine accounts give six rows and three give three.
        int count = accountAdapter.getItemCount() > MAX_VISIBLE_ACCOUNTS ? MAX_VISIBLE_ACCOUNTS : accountAdapter.getItemCount();

        View item = accountAdapter.c(accountList, 0).a;
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, which yields the row's
        // natural height.
        item.measure(0, 0);

        int height = item.getMeasuredHeight();
        // One row's height times the row count, e.g. 60 px × 6 = 360 px; this assumes every row is
        // as tall as the first.
        height *= count;
        ViewGroup.LayoutParams params = accountList.getLayoutParams();
        params.height = height;
        accountList.setLayoutParams(params);
    }

    public void deleteAccount(AccountDb db) {
        // The account is removed from the app and from the database, and the list is then reloaded
        // from the database.
        App.removeAccount(this, db.getUserId());
        AccountDbManager.getInstance().deleteAccount(db.getUserId());
        accounts = AccountDbManager.getInstance().getAccounts();

        // Both inputs are cleared only when the deleted account is the one currently typed.
        if (TextUtils.equals(db.getAccount(), accountInput.getText().toString())) {
            accountInput.setText("");
            pwdInput.setText("");
        }

        if (accounts != null && accounts.size() > 0) {
            showPopIcon.setVisibility(View.VISIBLE);
            // Recomputes the list height the same way resizePopup does, then resizes the popup in
            // place at the same y below the divider.
            int count = accountAdapter.getItemCount() > MAX_VISIBLE_ACCOUNTS ? MAX_VISIBLE_ACCOUNTS : accountAdapter.getItemCount();
            View item = accountAdapter.c(accountList, 0).a;
            item.measure(0, 0);
            int height = item.getMeasuredHeight();
            height *= count;

            accountPopup.update(0, popupLocation[1] + dividerView.getHeight(), dividerView.getWidth(), height);
        } else {
            // With no accounts left, the popup closes and the icon is hidden, so it cannot reopen
            // empty.
            accountPopup.dismiss();
            showPopIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires a returned intent; an empty number leaves the inputs unchanged, and otherwise
        // the password is cleared for the new account.
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK && data != null) {
            String num = data.getStringExtra(EXTRA_REGISTER_NUM);
            if (!TextUtils.isEmpty(num)) {
                accountInput.setText(num);
                pwdInput.setText("");
            }
        }
        // After a successful bind, the password input's text is passed as "phone_number" to
        // ActiveChagePwdActivity, and this screen finishes.
        if (requestCode == REQUEST_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            Intent it = new Intent(this, ActiveChagePwdActivity.class);
            it.putExtra("phone_number", pwdInput.getText().toString());
            startActivity(it);
            this.finish();
        }
    }

}
