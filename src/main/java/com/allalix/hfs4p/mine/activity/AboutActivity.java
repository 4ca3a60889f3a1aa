/*
 * Shows the app's About screen: the current version name, a manual update check and a hidden way
 * into the debug screen. Taps on the logo and on the update row reach onClick. The update row
 * sends a version request through VersionPresenter, and the answer leads to the update dialog, a
 * latest-version toast or the server's message.
 */
package com.allalix.hfs4p.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.VersionPresenter;
import com.allalix.hfs4p.update.UpdateHelper;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxSchedulers;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.appvm.entity.VersionInfo;

@com.a.a.f(a = "app", b = "about/activity")
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private VersionPresenter versionPresenter = new VersionPresenter();
    /**
     * Counts logo taps for the life of this activity; it is never reset.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.rl_about_update_version).setOnClickListener(this);
        findViewById(R.id.rl_about_help).setOnClickListener(this);
        findViewById(R.id.ll_about_help).setVisibility(View.GONE);
        findViewById(R.id.rl_about_give_good).setOnClickListener(this);
        findViewById(R.id.ll_about_give_good).setVisibility(View.GONE);
        findViewById(R.id.iv_about_logo).setOnClickListener(this);
        TextView tvVersion = findViewById(R.id.tv_about_version);

        // Fills the versionname format string with the installed version name from MoneyFormatter.
        tvVersion.setText(String.format(getResources().getString(R.string.versionname), MoneyFormatter.getVersionName(this)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_about_logo:
                ++clickCount;
                // The test is equality, not at-least, so only the tenth tap opens DebugActivity;
                // the eleventh and later taps open nothing.
                if (clickCount == 10) {
                    startActivity(new Intent(this, DebugActivity.class));
                }
                break;

            case R.id.rl_about_update_version:
                checkVersion();
                break;

        }
    }

    private void checkVersion() {
        // The progress dialog is shown before the request and dismissed first in the callback,
        // whatever the result.
        showProgress(getString(R.string.progressloading));
        // UpdateHelper builds the request with argument 1, and the resulting chain is handed to
        // addDisposable.
        addDisposable(versionPresenter.getVersionInfo(UpdateHelper.buildVersionRequest(1, this))
                .a(RxSchedulers.applySchedulers())
                .e(new HttpResultCallback<YxHttpResult<VersionInfo>>() {
                    @Override
                    public void onResult(YxHttpResult<VersionInfo> dataYxHttpResult) {
                        dismissProgress();
                        // A null result is treated as a network failure.
                        if (dataYxHttpResult == null) {
                            Toast.makeText(AboutActivity.this, R.string.error_msg_network,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Code 0 marks success, and then getNeedUpdate chooses between the
                            // update dialog and an already-latest toast; any other code shows the
                            // result's own message.
                            if (dataYxHttpResult.getCode() == 0) {
                                VersionInfo data = dataYxHttpResult.getData();
                                if (data.getNeedUpdate()) {
                                    UpdateHelper.showUpdateDialog(AboutActivity.this, data);
                                } else {
                                    Toast.makeText(AboutActivity.this,
                                            "已是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                dataYxHttpResult.showMessage(AboutActivity.this);
                            }
                        }
                    }
                }));
    }
}
