/*
 * Launch screen opened by another app with extras, which logs the user in from those extras
 * instead of showing ads. Launches without extras or data are closed at once. buildLaunchParams
 * joins the extras into a query string for SplashPresenter.loginWithParams. The presenter's result
 * comes back through the SplashContract.View callbacks, which route to main, login or WeChat
 * binding and finish.
 */
package com.allalix.hfs.start;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.hfs.utils.ThirdInitUtils;

import java.util.Set;

public class SiChuanSplashActivity extends BaseActivity implements SplashContract.View {

    public static final String TAG = "SiChuanSplashActivity";

    @Override
    public void onSplashFinished() {
        ThirdInitUtils.init();
        ARouter.getInstance().build("/app/mainActivity").navigation(this);
        finish();
    }

    /**
     * The account is cleared before the presenter logs in, so the new login replaces any stored
     * user. Other tasks are then cleared so only this screen remains while the login runs.
     */
    private void loginFromLaunch() {
        String params = buildLaunchParams();
        if (!TextUtils.isEmpty(params)) {
            CommonSPCache.setPrivacyAgreementReg(true);
            ThirdInitUtils.init();
            AccountDaoImpl.instance.clearAccount();
            new SplashPresenter(this).loginWithParams(params);
            clearTaskExcept(this);
        } else {
            Toast.makeText(getApplicationContext(), "获取参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Joins every extra as key=value with & between them, for example extras a="1" and b="2" give
     * "a=1&b=2" before the app id is added. Extras that are not strings come out as the text null.
     * With no extras it returns the empty string, which loginFromLaunch treats as an error.
     */
    public final String buildLaunchParams() {
        String params = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            if (keySet != null && keySet.size() > 0) {
                int i = 0;
                for (String key : keySet) {
                    String value = bundle.getString(key);
                    if (i == 0) {
                        params = params + key + "=" + value;
                    } else {
                        params = params + "&" + key + "=" + value;
                    }
                    i++;
                }
                params += "&appid=YOUR_APP_ID";
                return params;
            }
        }
        return params;
    }

    /**
     * True when the launch carries any extras or a data URI; only then is the screen shown.
     */
    public final boolean hasLaunchData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            if (keySet != null && keySet.size() > 0) {
                return true;
            }
        }
        Uri data = intent.getData();
        if (data != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onLoginRequired() {
        ARouter.getInstance().build("/app/loginActivity").navigation();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasLaunchData()) { //无效的启动不显示启动页
            finish();
            return;
        }
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        setContentView(R.layout.activity_splash);
        // The layout is set before login so the white splash is visible while the request runs.
        loginFromLaunch();
    }

    @Override
    public void onWeChatBindRequired(String openId) {
        ARouter.getInstance().build("/user/activity/WeChatBindPhoneActivity")
                .withString("code", "123")
                .withBoolean("fromLancher", true)
                .withString("session", openId)
                .navigation(this);
        finish();
    }

}
