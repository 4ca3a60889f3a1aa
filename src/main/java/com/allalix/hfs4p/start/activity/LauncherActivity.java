/*
 * Shows the cold-launch screen and then routes the user onward. If a boot image can be decoded
 * from the app directory, it is displayed with a clickable timer; otherwise the timer is hidden.
 * onCreate posts skipRunnable on the handler at once, then runs analytics setup and the app's
 * launch initialisation. decideLaunchPage shows the guide on the first launch of the current
 * version code and otherwise calls startNextPage, which opens the main or login screen and
 * finishes this activity. The launch state is kept in this activity's private preferences, keyed
 * per version code.
 */
package com.allalix.hfs4p.start.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.hfs4p.start.guidepage.GuideManager;
import com.allalix.hfs4p.start.guidepage.GuidePage;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;

public class LauncherActivity extends BaseActivity {

    /**
     * Prefix of the preferences key, with the version code appended: versionCode 42 reads and
     * writes "key_launch_state42", so each new version starts again at STATE_NEW.
     */
    private static final String KEY_LAUNCH_STATE = "key_launch_state";
    private static final int STATE_NEW = 0;
    private static final int STATE_DONE = 1;
    /**
     * The handler is bound to the looper of the thread that constructs the activity, which is the
     * main thread, so posted runnables run on the UI thread.
     */
    Handler handler = new Handler();
    Runnable skipRunnable = new LaunchRunnable(this);
    TextView timerView;
    int countdown = 3;
    private ImageView bootImage;
    private GuidePage.Listener guideCallback = new GuideCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cold_launch_layout);

        bootImage = (ImageView) findViewById(R.id.root);
        timerView = (TextView) findViewById(R.id.timer);
        // A missing or undecodable file yields null, which takes the no-image branch and hides the
        // timer.
        Bitmap bitmap = BitmapFactory.decodeFile(Utils.getAppDir() + "/parent_boot_img");
        if (bitmap != null) {
            timerView.setVisibility(View.VISIBLE);
            timerView.setOnClickListener(new LaunchSkipListener(this));
            Drawable bootImgDrawable = new BitmapDrawable(bitmap);
            bootImage.setImageDrawable(bootImgDrawable);
            bootImage.setOnClickListener(new BootImageClickListener(this));
        } else
            timerView.setVisibility(View.GONE);

        // Posted in both branches, whether or not a boot image exists.
        handler.post(skipRunnable);

        com.umeng.analytics.c.f(true);
        com.umeng.socialize.utils.i.a = App.DEBUG;
        com.umeng.analytics.c.d(this);
        com.umeng.analytics.a.a(true);

        App.getInstance().initOnLaunch();
    }

    /**
     * 跳转下一个界面
     */
    final void startNextPage() {
        if (App.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing takes the launcher off the back stack, so pressing back on the next screen
        // does not return here.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * 需要重新登录时清除登录信息
     */
    private void autoRelogin() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Reads the boolean manifest meta-data "isrelogin"; when it is true, the stored login
            // is cleared before the guide is shown, so the user ends up on the login path.
            boolean isRelogin = ai.metaData.getBoolean("isrelogin");
            if (isRelogin) {
                App.logout(this);
                UserSession.clearUser();
                App.clearLoginState();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存启动的状态
     */
    private void saveLaunchState(int state) {
        // Mode 0 is MODE_PRIVATE, and getPreferences uses a file scoped to this activity class;
        // commit writes synchronously, so the state is stored before the method returns.
        SharedPreferences prefs = getPreferences(0);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            editor.putInt(KEY_LAUNCH_STATE + pInfo.versionCode, state);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取启动状态
     */
    private int loadLaunchState() {
        // Stays STATE_NEW when the key is absent or the package lookup fails, and that result
        // makes the guide show.
        int retState = STATE_NEW;

        SharedPreferences prefs = getPreferences(0);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int version = prefs.getInt(KEY_LAUNCH_STATE + pInfo.versionCode, STATE_NEW);
            retState = version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retState;
    }

    /**
     * 进入引导页还是下一个界面
     */
    final void decideLaunchPage() {
        // The guide appears only for a launch whose intent action is ACTION_MAIN, such as one from
        // the home screen, and only while this version's state is STATE_NEW; any other case goes
        // straight to the next page.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && loadLaunchState() == STATE_NEW) {
            autoRelogin();
            GuideManager.showGuide(this, GuideManager.GUIDE_TYPE.CUSTOM, guideCallback);
            // Saved right after the guide is requested, so the guide is not shown again for this
            // version code even if the user leaves it early.
            saveLaunchState(STATE_DONE);
        } else {
            startNextPage();
        }
    }

}
