/*
 * Shows the logged-in user's avatar and name and, when the login text is tapped, asks the
 * presenter for a token that goes back to the calling activity as the "token" extra with
 * RESULT_OK. If no user is logged in at creation, it first opens AuthLoginActivity under request
 * code 10. A successful result from that screen refreshes the displayed user, and any other result
 * closes this screen. The token request only runs when a hard-coded installed package reports a
 * version code of at least 136.
 */
package com.allalix.user.fdLogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.user.R;
import com.allalix.user.UserTask;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ToastUtils;

import org.jetbrains.annotations.NotNull;

public class AuthActivity extends BaseActivity implements AuthContract.View {

    ImageView avatarIv;
    TextView nameTv;

    TextView loginTv;

    AuthContract.Presenter presenter;

    /**
     * Reads the version code of the package named in the string. If that package is not installed,
     * the exception is swallowed and 0 is returned, which the login click treats as too old.
     */
    private int getAppVersionCode() {
        int version = 0;
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo("com.dravotec", 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        loginTv = (TextView) findViewById(R.id.loginTv);

        presenter = new AuthPresenter(this, new UserTask());

        // Request code 10 here and in startLoginActivity must match the check in onActivityResult.
        if (!HfsApp.isUserLogin()) {
            startActivityForResult(new Intent(this, AuthLoginActivity.class), 10);
        } else {
            refreshUserInfo();
        }

        loginTv.setOnClickListener(v -> {
            // Example: a version code of 135, or a missing package giving 0, stops here with an
            // update toast, while 136 or higher goes on.
            if (getAppVersionCode() < 136) {
                showToast("请更新辅导版本后再来尝试～");
                return;
            }
            // Login state is checked again on each click because it may have lapsed since
            // onCreate.
            if (!HfsApp.isUserLogin()) {
                ToastUtils.showShortText(AuthActivity.this, "登录失效，请重新登录");
                startLoginActivity();
            } else {
                presenter.getToken();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including a cancelled login or a different request code, finishes
        // this activity, so it never stays open without a login.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            //自动刷新用户信息
            refreshUserInfo();
        } else {
            finish();
        }
    }

    /**
     * Loads the stored avatar with a student placeholder and picks the name format by client type.
     * It also logs an analytics event on every refresh.
     */
    private void refreshUserInfo() {
        UmengEvent.onEvent(this, "uc_fdsq_Pfddly");
        GlideUtil.loadImage(this, HfsCommonPref.getUserAvatar(), R.drawable.bitmap_student, avatarIv);
        if (HfsApp.getInstance().isStudentClient()) {
            showStudentName();
        } else {
            showParentName();
        }
    }

    /**
     * For the parent client, shows the real name with a parent suffix, falling back to the bare
     * account when the real name is null or empty.
     */
    void showParentName() {
        String realName = HfsCommonPref.getStudentRealName();
        if (!TextUtils.isEmpty(realName)) {
            nameTv.setText(realName + "家长");
        } else {
            String account = HfsCommonPref.getAccountDb().getAccount();
            nameTv.setText(account);
        }
    }

    /**
     * For the student client, the fallback order is real name, then stored student name, then
     * account.
     */
    void showStudentName() {
        String realName = HfsCommonPref.getStudentRealName();
        if (!TextUtils.isEmpty(realName)) {
            nameTv.setText(realName);
        } else {
            String name = HfsCommonPref.getStudentName();
            if (!TextUtils.isEmpty(name)) {
                nameTv.setText(name);
            } else {
                String account = HfsCommonPref.getAccountDb().getAccount();
                nameTv.setText(account);
            }
        }
    }

    void startLoginActivity() {
        startActivityForResult(new Intent(this, AuthLoginActivity.class), 10);
    }

    @Override
    public void onTokenLoaded(@NotNull String token) {
        // Logs the event, returns the token to the caller as the "token" extra, and closes with
        // RESULT_OK.
        UmengEvent.onEvent(this, "uc_dlsq_Bljdl");
        Intent data = new Intent();
        data.putExtra("token", token);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onTokenFailed() {
        // A failure only shows a toast; the screen stays open so the user can tap again.
        ToastUtils.showShortText(this, "登录失败");
    }

}
