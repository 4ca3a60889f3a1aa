/*
 * Settings screen with entries for cache size, clearing the cache, the about page and logout. The
 * cache size is recomputed asynchronously on every onResume, so returning from ClearCacheActivity
 * shows the new value. Logout clears session state in a fixed sequence and then restarts at
 * LoginActivity in a fresh task.
 */
package com.allalix.hfs4p.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.m7.imkfsdk.MobileApplication;
import com.router.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.CacheSizeUtils;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.start.login.LoginActivity;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.ui.YxTitleBar;
import com.allalix.utils.AppUtils;

@Route(group = "app", path = "app/SettingActivity")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView cacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        YxTitleBar yxTitleBar = (YxTitleBar) findViewById(R.id.title);
        yxTitleBar.setOnLeftButtonClickListener(new YxTitleBar.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_set_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_set_about_us).setOnClickListener(this);
        findViewById(R.id.btn_set_logout).setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.tv_setting_cache_size);

        // The test row and device-id row are in the layout but are hidden on creation.
        findViewById(R.id.rl_native_test).setVisibility(View.GONE);
        findViewById(R.id.rl_deviceId).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCacheSize();
    }

    public void refreshCacheSize() {
        // The size string from CacheSizeUtils is shown as given, and the subscription is
        // registered through addDisposable.
        addDisposable(CacheSizeUtils.getCacheSize(this)
                .e(new HttpResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        cacheSizeText.setText(s);
                    }
                }));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_clear_cache:
                // Each entry logs its analytics event before acting.
                MobclickAgent.onEvent(this, "other_xzgl_Bqchc");
                startActivity(new Intent(this, ClearCacheActivity.class));
                break;

            case R.id.rl_set_about_us:
                MobclickAgent.onEvent(this, "other_xzgl_Bgyhfs");
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.btn_set_logout:
                MobclickAgent.onEvent(this, "other_xzgl_Btc");
                // Sequence: broadcast the push-stop action, clear cookies, reset
                // MobileApplication.isKFSDK, the login flag and user info, run AppUtils.onLogout,
                // then broadcast the logout action.
                sendBroadcast(new Intent("com.allalix.hfs4p.push.pushService.stop"));
                HFSApplicationLike.clearCookie();
                MobileApplication.isKFSDK = false;
                HFSApplicationLike.setIsLogin(false);
                HFSApplicationLike.clearUserInfo();
                AppUtils.onLogout(HFSApplicationLike.getInstance().getApplication());
                sendBroadcast(new Intent("com.allalix.hfs4p.logout"));
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every existing activity in the task,
                // so Back from the login screen cannot return to screens from the old session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
