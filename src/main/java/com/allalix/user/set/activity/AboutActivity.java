/*
 * Shows the About screen: version name, contact phone and email from the control config, a
 * business licence entry, and a version check. The check is offered only when the config has an
 * app host. The header colour, logo and title bar type depend on whether the app is the student
 * client. A hidden debug screen opens on the tenth tap of the logo.
 */
package com.allalix.user.set.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalnenia.checkupdate.UpdateHelper;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.task.MineTask;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.user.R;
import com.allalix.utils.ToastUtils;

@Route(path = "/user/activity/AboutActivity")
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public View updateVersionView;

    public MineTask mineTask = new MineTask();

    /**
     * Read once in initView; if empty, the update row is hidden and checkUpdate only reports that
     * the app is up to date.
     */
    public String appVmHost;

    /**
     * Counts logo taps for the life of this activity and is never reset.
     */
    public int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        if(HfsApp.getInstance().isStudentClient()){
            startPageTimer("wd_gyhfs_self_in");
        }
        initView();
    }

    private void initView() {
        updateVersionView = findViewById(R.id.rl_about_update_version);
        updateVersionView.setOnClickListener(this);

        // The config getter is named OrDefault, so a missing config is not expected to return null
        // here.
        appVmHost = HfsCommonPref.getControlConfigOrDefault().getAppvmHost();
        updateVersionView.setVisibility(TextUtils.isEmpty(appVmHost) ? View.GONE : View.VISIBLE);

        findViewById(R.id.rl_about_help).setOnClickListener(this);
        findViewById(R.id.ll_about_help).setVisibility(View.GONE);

        findViewById(R.id.rl_about_give_good).setOnClickListener(this);
        findViewById(R.id.ll_about_give_good).setVisibility(View.GONE);

        findViewById(R.id.iv_about_logo).setOnClickListener(this);

        findViewById(R.id.rl_about_license).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_about_license).setOnClickListener(this);

        TextView appVersionView = (TextView) findViewById(R.id.tv_about_version);
        appVersionView.setText(String.format(getResources().getString(R.string.versionname), HfsApp.getInstance().getVersionName()));

        RelativeLayout headAboutView = (RelativeLayout) findViewById(R.id.rl_head_about);
        LinearLayout contactNumberView = (LinearLayout) findViewById(R.id.ll_contact_number);
        TextView contactNumber = (TextView) findViewById(R.id.tv_contact_number);
        String reportPhone = HfsCommonPref.getControlConfigOrDefault().getReportPhone();
        // The contact rows are made visible only when the config holds a non-empty value;
        // otherwise the layout's own visibility stays.
        if (!TextUtils.isEmpty(reportPhone)) {
            contactNumberView.setVisibility(View.VISIBLE);
            contactNumber.setText(reportPhone);
        }

        LinearLayout contactEmailView = (LinearLayout) findViewById(R.id.ll_contact_email);
        TextView contactEmail = (TextView) findViewById(R.id.tv_contact_email);
        String reportEmail = HfsCommonPref.getControlConfigOrDefault().getReportEmail();
        if (!TextUtils.isEmpty(reportEmail)) {
            contactEmailView.setVisibility(View.VISIBLE);
            contactEmail.setText(reportEmail);
        }

        YxTitleContainer yxTitleContainer = (YxTitleContainer) findViewById(R.id.ytc_head_about);
        ImageView logoView = (ImageView) findViewById(R.id.iv_about_logo);

        if (HfsApp.getInstance().isStudentClient()) {
            headAboutView.setBackgroundResource(R.color.r01);
            logoView.setImageResource(R.drawable.mine_logo_default);
            yxTitleContainer.setTitleBarType(12);
        } else {
            headAboutView.setBackgroundResource(R.color.y04);
            logoView.setImageResource(R.drawable.aboutus_logo);
            yxTitleContainer.setTitleBarType(13);
        }
    }

    public final void checkUpdate() {
        // Review accounts always get the up-to-date message and never reach the update checker.
        if (TextUtils.isEmpty(appVmHost) || UserInfoSPCache.isReviewAccount()) {
            showToast("已经是最新版本");
            return;
        }
        // The version URL is the host plus "/version/" plus the app VM id, so a host "h" and id
        // "7" give "h/version/7".
        String appVersionUrl = appVmHost + "/version/" + HfsApp.getInstance().getAppVmId();
        UpdateHelper.initConfig(appVersionUrl, HfsApp.getInstance().getVersionCode(), HfsApp.getInstance().getApkPath());
        UpdateHelper.checkUpdate(AboutActivity.this, 1, true, false);
    }

    /**
     * Empty or null text leaves the clipboard untouched, but the copied toast is still shown.
     */
    public final void copyToClipboard(String text) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        }
        ToastUtils.showShortText(AboutActivity.this, "已复制");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_about_update_version) {
            checkUpdate();
        } else if (id == R.id.iv_about_logo) {
            // the tenth tap on the logo opens the debug screen
            if(++clickCount == 10){
                Intent intent = new Intent(AboutActivity.this, DebugActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.rl_about_license) {
            Intent intent = new Intent(AboutActivity.this, BusinessLicenseActivity.class);
            startActivity(intent);
        }
    }
}
