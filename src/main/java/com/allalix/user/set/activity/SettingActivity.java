/*
 * Runs the settings screen. Row taps open sub-screens or web pages, or flip two flags kept in
 * CommonSPCache: eye-protect mode and personalized recommendation. Eye-protect also adds or
 * removes the EyeProtectHelper overlay, and on API 23+ it needs overlay permission. onCreate
 * forces the flag off when that permission is missing, and onResume removes the overlay whenever
 * the flag reads off. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, and each PaymentsResult event redraws the recommendation switch. The cache size is
 * reloaded asynchronously on every resume.
 */
package com.allalix.user.set.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.fudaoutil.util.OverlayPermissionUtil;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.behavior.UserBehaviorEnum;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.utils.CacheUtil;
import com.allalix.hfs.utils.EyeProtectHelper;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.R;
import com.allalix.utils.RomUtil;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.payments.entity.PaymentsResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/activity/SettingActivity")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and filled by loadCacheSize, which onResume calls after onCreate has
     * run.
     */
    public TextView cacheSizeText;
    /**
     * Captured once in onCreate from CommonSPCache; the toggle in onClick changes only the stored
     * flag and the switch drawable, not this field.
     */
    public boolean personalityRecommendEnabled;
    /**
     * Shows eye-protect state through three drawables: default for off, selected for on in the
     * student client, and jz for on in other clients.
     */
    public ImageView eyeProtectSwitch;

    public ImageView personalityRecommendSwitch;

    /**
     * Opens WebViewActivity on the nativeJump route built by Constants.webUrl.
     */
    private void openNativeJumpPage(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Constants.webUrl("#/nativeJump"));
        startActivity(intent);

    }

    /**
     * The size is computed off the UI path by CacheUtil and arrives as a ready-to-show string; the
     * subscription is handed to addDisposable from BaseActivity.
     */
    public void loadCacheSize() {
        addDisposable(CacheUtil.getTotalCacheSizeAsync(this).subscribeWith(new YxSubscriber<String>() {
            @Override
            public void onValue(String s) {
                cacheSizeText.setText(s);
            }
        }));
    }

    /**
     * The switch shows the stored eye-protect flag and picks the "on" drawable for the current
     * client type.
     */
    public final void updateEyeProtectSwitch(){
        // Both branches show default when the flag is off; they differ only in the "on" drawable.
        if(HfsApp.getInstance().isStudentClient()){
            eyeProtectSwitch.setBackgroundResource(CommonSPCache
                    .isEyesProtectMode()?R.drawable.set_swit_hy_selected:R.drawable.set_swit_hy_default);
        }else{
            eyeProtectSwitch.setBackgroundResource(CommonSPCache
                    .isEyesProtectMode()?R.drawable.set_swit_hy_jz:R.drawable.set_swit_hy_default);
        }
    }

    /**
     * Reads the stored flag on every call, so it shows the current state after the onClick toggle
     * and after EventBus events.
     */
    public final void updatePersonalityRecommendSwitch() {
        if (CommonSPCache.isAllowIndividuation()) {
            if (HfsApp.getInstance().isStudentClient()) {
                personalityRecommendSwitch.setBackgroundResource(R.drawable.set_swit_hy_selected);
            } else {
                personalityRecommendSwitch.setBackgroundResource(R.drawable.set_swit_hy_jz);
            }
        } else {
            personalityRecommendSwitch.setBackgroundResource(R.drawable.set_swit_hy_default);
        }
    }

    /**
     * Flips eye-protect mode. The inverse of the current eye-protect value is stored first,
     * then the switch and overlay follow the new state. Each direction logs its own Umeng event.
     */
    public final void toggleEyeProtectMode() {
        // Holds the state before the flip, so true here means the user is turning the mode off.
        boolean isCommonVisible = CommonSPCache.isEyesProtectMode();
        CommonSPCache.setEyesProtectMode(!isCommonVisible);
        if(isCommonVisible) {
            UmengEvent.onEvent(this, "kf_wd_sz_Bgbhyms");
            eyeProtectSwitch.setBackgroundResource(R.drawable.set_swit_hy_default);
            EyeProtectHelper.getInstance().removeOverlay();
        }else{
            UmengEvent.onEvent(this, "kf_wd_sz_Bkqhyms");
            if(HfsApp.getInstance().isStudentClient()){
                eyeProtectSwitch.setBackgroundResource(R.drawable.set_swit_hy_selected);
            }else{
                eyeProtectSwitch.setBackgroundResource(R.drawable.set_swit_hy_jz);
            }
            EyeProtectHelper.getInstance().addOverlay();
        }
    }

    /**
     * Used from onClick below API 23. On ROMs that RomUtil reports as restricting overlays or
     * floating windows, it toggles only if permission is already granted; otherwise it shows a
     * toast and does not request permission. On any other ROM it toggles directly.
     */
    public final void checkEyeProtectPermissionAndToggle(){
        if(RomUtil.isOverlayRestrictedRom()){
            if(OverlayPermissionUtil.INSTANCE.hasOverlayPermission(this)){
                toggleEyeProtectMode();
            }else{
                Toast.makeText(SettingActivity.this, getString(R.string.eyes_protect_mode_toast), Toast.LENGTH_SHORT).show();
            }
        }else if(RomUtil.isFloatWindowRestrictedRom()){
            if(OverlayPermissionUtil.INSTANCE.hasOverlayPermission(this)){
                toggleEyeProtectMode();
            }else{
                Toast.makeText(SettingActivity.this, getString(R.string.eyes_protect_mode_toast), Toast.LENGTH_SHORT).show();
            }
        }else{
            toggleEyeProtectMode();
        }
    }

    /**
     * Delivered on the main thread for each PaymentsResult posted while registered; the payload is
     * ignored and the switch is redrawn from the stored flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeRecommendStatus(PaymentsResult result) {
        updatePersonalityRecommendSwitch();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; every id handled here gets this listener in onCreate.
        int i = v.getId();
        if (i == R.id.rl_eyes_protect_mode) {
            // On API 23+ without permission, the flag stays unchanged and the permission screen is
            // launched, so the user must tap again after granting.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                //android 6.0系统，需要单独处理权限
                if(OverlayPermissionUtil.INSTANCE.hasOverlayPermission(this)){
                    toggleEyeProtectMode();
                }else{
                    Toast.makeText(SettingActivity.this, getString(R.string.eyes_protect_mode_toast), Toast.LENGTH_SHORT).show();
                    OverlayPermissionUtil.INSTANCE.requestOverlayPermission(this);

                }

            }else{
                //其他版本
                checkEyeProtectPermissionAndToggle();
            }


        } else if (i == R.id.rl_set_clear_cache) {
            UmengEvent.onEvent(this, "other_xzgl_Bqchc" );
            startActivity(new Intent(this, ClearCacheActivity.class));

        } else if (i == R.id.rl_set_about_us) {
            UmengEvent.onEvent(this, "other_xzgl_Bgyhfs" );
            startActivity(new Intent(this, AboutActivity.class));

        } else if (i == R.id.btn_set_logout) {
            // Logout clears the timeline view cache, logs the event, then records the behavior. A
            // failure in recording is swallowed so that navigation to main still runs.
            CommonSPCache.clearKnowledgeTimeLineView();
            UmengEvent.onEvent(this, "other_xzgl_Btc");
            try {
                UserBehaviorManager.INSTANCE.record(UserBehaviorEnum.LOGOUT.getButton(), UserBehaviorEnum.LOGOUT.getPage(), null, true);
            } catch (Exception e) {

            }
            // Passes false to openMain from the app's intent helper.
            HfsApp.getInstance().getIntentHelp().openMain(SettingActivity.this, false);

        } else if (i == R.id.rl_tiaokuan) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", Constants.USE_LICENSE_URL);
            startActivity(intent);

        } else if (i == R.id.accountSafe) {
            startActivity(new Intent(this, AccountAndSafeActivity.class));

        } else if (i == R.id.rlLicense) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", Constants.PRIVACY_POLICY_URL + "1");
            startActivity(intent);

        } else if (i == R.id.rlBoyLicense) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", Constants.CHILDREN_PRIVACY_URL);
            startActivity(intent);

        } else if (i == R.id.rl_personality_recommend_setting) {
            // Flips the persisted flag first, then redraws from the stored value.
            boolean allowIndividuation = CommonSPCache.isAllowIndividuation();
            CommonSPCache.setAllowIndividuation(!allowIndividuation);
            updatePersonalityRecommendSwitch();
        } else if (i == R.id.rl3rdLibs || i == R.id.rlPersonList) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // One branch serves two rows; the ternary picks the web page path by clicked id.
            intent.putExtra("url", Constants.mobileWebUrl(i == R.id.rl3rdLibs ? "pages/agreement/3rdLibsList" : "pages/agreement/personInfoList"));
            startActivity(intent);

        } else if (i == R.id.rl_system_permission) {
            startActivity(new Intent(this, SystemPermissionActivity.class));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        startPageTimer("wd_sz_self_in");
        setContentView(R.layout.activity_settings);

        personalityRecommendSwitch = findViewById(R.id.iv_personality_recommend_setting);
        // Drawn from the stored flag immediately after the view is found.
        updatePersonalityRecommendSwitch();
        personalityRecommendEnabled = CommonSPCache.isAllowIndividuation();

        YxTitleBar1b titleBar = findViewById(R.id.title);
        titleBar.getLeftIconView().setOnClickListener(v -> onBackPressed());
        findViewById(R.id.rlPersonList).setOnClickListener(this);
        findViewById(R.id.rl3rdLibs).setOnClickListener(this);
        findViewById(R.id.rl_personality_recommend_setting).setOnClickListener(this);
        findViewById(R.id.rl_eyes_protect_mode).setOnClickListener(this);
        findViewById(R.id.rl_system_permission).setOnClickListener(this);
        findViewById(R.id.rl_set_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_set_about_us).setOnClickListener(this);
        findViewById(R.id.btn_set_logout).setOnClickListener(this);
        findViewById(R.id.accountSafe).setOnClickListener(this);
        findViewById(R.id.rlLicense).setOnClickListener(this);
        findViewById(R.id.rlBoyLicense).setOnClickListener(this);
        cacheSizeText = findViewById(R.id.tv_setting_cache_size);
        eyeProtectSwitch = findViewById(R.id.iv_eyes_protect_mode);
        // On API 23+ without overlay permission, a stored "on" is overwritten with false and the
        // switch is drawn off, since the overlay cannot be shown. Example: flag true, permission
        // revoked, so the flag becomes false and onResume then removes any overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(OverlayPermissionUtil.INSTANCE.hasOverlayPermission(this)){
                updateEyeProtectSwitch();
            }else{
                eyeProtectSwitch.setBackgroundResource(R.drawable.set_swit_hy_default);
                CommonSPCache.setEyesProtectMode(false);
            }
        }else{
            updateEyeProtectSwitch();
        }
        // The native test row and the device id row stay in the layout but are hidden.
        findViewById(R.id.rl_native_test).setVisibility(View.GONE);

        findViewById(R.id.rl_deviceId).setVisibility(View.GONE);
        findViewById(R.id.rl_tiaokuan).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, including a return from the clear-cache screen opened in
        // onClick.
        loadCacheSize();

        // When the flag is off (including when onCreate forced it off), the overlay is removed and
        // the switch reset. Nothing is done when it is on.
        if(!CommonSPCache.isEyesProtectMode()){
            // 护眼模式关闭时，移除遮罩并重置开关
            EyeProtectHelper.getInstance().removeOverlay();
            eyeProtectSwitch.setBackgroundResource(R.drawable.set_swit_hy_default);
        }
    }
}
