/*
 * Settings screen offering cache clearing, an about page and logout, and showing the current cache
 * size. The size is recomputed in every onResume, so coming back from the cache-clearing screen
 * refreshes the label. The size arrives through a callback whose subscription is handed to
 * addDisposable. Clicks go through one onClick that dispatches by view id and records a tracking
 * event before acting.
 */
package com.allalix.hfs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs.KfManager;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.CacheUtils;
import com.allalix.hfs.utils.EventTracker;
import com.allalix.networkmodule.subscriber.ValueCallback;
import com.allalix.ui.YxTitleBar;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView cacheSizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("wd_sz_self_in");
        setContentView(R.layout.activity_settings);
        YxTitleBar titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(v -> finish());
        findViewById(R.id.rl_set_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_set_about_us).setOnClickListener(this);
        findViewById(R.id.btn_set_logout).setOnClickListener(this);
        cacheSizeView = (TextView) findViewById(R.id.tv_setting_cache_size);

        // The test row and the device-id row are hidden every time the screen is created.
        findViewById(R.id.rl_native_test).setVisibility(View.GONE);

        findViewById(R.id.rl_deviceId).setVisibility(View.GONE);

    }

    /**
     * Opens the native-jump route in the shared web view activity, passing it through the url
     * extra.
     */
    private void openNativeJump(View v) {
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("url","https://m2.app.example/v2/#/nativeJump");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCacheSize();
    }

    public void loadCacheSize() {
        addDisposable(
                CacheUtils.getCacheSize(this).e(new ValueCallback<String>() {
                    @Override
                    public void onValue(String value) {
                        cacheSizeView.setText(value);
                    }
                })
        );
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_set_clear_cache) {
            EventTracker.onEvent(this, "other_xzgl_Bqchc");
            startActivity(new Intent(this, ClearCacheActivity.class));
        } else if (viewId == R.id.rl_set_about_us) {
            EventTracker.onEvent(this, "other_xzgl_Bgyhfs");
            startActivity(new Intent(this, AboutActivity.class));
        } else if (viewId == R.id.btn_set_logout) {
            EventTracker.onEvent(this, "other_xzgl_Btc");
            // Logout is handed to the account manager; this screen does not finish itself here.
            KfManager.getInstance().getAccountManager().logout(this, false);
        }
    }

}
