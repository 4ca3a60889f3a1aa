/*
 * Cold-start screen that waits for the storage and phone-state permissions before showing
 * anything. It then either pauses 1.5 seconds or, for a logged-in user with a cached ad picture,
 * shows that picture with a skippable countdown. Every path ends in showGuideOrHome, which shows
 * the first-run guide once per app version code for ACTION_MAIN launches and otherwise calls
 * enterApp. enterApp opens the main screen (then any ad deep link) for logged-in users, or the
 * login screen otherwise, and finishes this activity. All delayed work goes through one handler,
 * which onDestroy clears.
 */
package com.allalix.hfs4p.start.launcher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.BindStudentPresenter;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenterImpl;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.helper.CreditHelper;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.homepage.MainActivity;
import com.allalix.hfs4p.start.launcher.guidepage.GuideManager;
import com.allalix.hfs4p.start.launcher.guidepage.GuideView;
import com.allalix.hfs4p.start.login.LoginActivity;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.json.JsonParser;
import com.allalix.permission.PermissionManager;
import com.allalix.permission.callback.OnPermissionDenied;
import com.allalix.permission.callback.OnPermissionGranted;
import com.allalix.utils.FileUtils;
import com.allalix.yxrequest.config.entity.AdData;

import java.io.File;
import java.util.List;

public class LauncherActivity extends BaseActivity implements AdContract.View {

    @BindView(R.id.root)
    ImageView mRoot;
    @BindView(R.id.timer)
    TextView mTimer;
    Handler handler = new Handler();
    /**
     * Each run shows the current count, then decrements it and reposts itself a second later.
     * Starting from 3 it shows 3, 2, 1 and 0. After showing 0 the count reaches -1, so it moves on
     * instead of reposting, and the ad stays up about three seconds.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            mTimer.setText("跳过 " + countdown--);
            if (countdown == -1) {
                showGuideOrHome();
            } else {
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };
    private int countdown = 3;
    private AdContract.Presenter adPresenter;
    private AdData adData;

    private CreditHelper creditHelper = new CreditHelper(this);

    /**
     * Called back by the guide view, so the guide path also ends in enterApp.
     */
    private GuideView.OnGuideListener guideListener = () -> enterApp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, the task is already running, so this
        // extra instance closes without showing the splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.cold_launch_layout);
        ButterKnife.bind(this);


        // Nothing else starts until the permission result arrives: the granted callback leads to
        // showSplash and the denied one closes the activity.
        PermissionManager.with(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermissionGranted() {
                    @Override
                    public void onGranted() {
                        showSplash();
                    }
                }, new OnPermissionDenied() {
                    @Override
                    public void onDenied() {
                        finish();
                    }
                });
    }


    private void showSplash() {

        MobclickAgent.setDebugMode(HFSApplicationLike.GLOBAL_DEBUG);
        MobclickAgent.enableEncrypt(HFSApplicationLike.GLOBAL_DEBUG);

        // Logged-out users get no ad and no credit sync, only a 1.5-second pause with the timer
        // hidden.
        if (!HFSApplicationLike.isUserLogin()) {
            mTimer.setVisibility(View.GONE);
            handler.postDelayed(() -> showGuideOrHome(), 1500L);
            return;
        }
        creditHelper.syncCredit();

        adPresenter = new AdPresenterImpl(this);
        // Ads of type 1 are loaded here; the same type is downloaded in onAdsLoaded and released
        // at the end of this method.
        List<AdData> ads = adPresenter.loadAds(1);
        String path = getCacheDir().getAbsolutePath();
        File file = null;
        if (ads != null && ads.size() > 0) {
            adData = ads.get(0);
            // The picture is looked up under its URL file name in the cache directory, which is
            // where onAdsLoaded downloads to. It only appears if that file already exists when
            // this check runs.
            String name = FileUtils.fileNameFromUrl(adData.getPicUrl());
            file = new File(path + "/" + name);
        }
        // A missing file and an undecodable file both fall back to the same 1.5-second pause
        // without a timer.
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                mRoot.setImageDrawable(drawable);
                mTimer.setVisibility(View.VISIBLE);
                mTimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGuideOrHome();
                        // Removing the countdown stops it from calling showGuideOrHome a second
                        // time.
                        handler.removeCallbacks(countdownRunnable);
                    }
                });
                handler.post(countdownRunnable);
                // A tap works only when the presenter resolves an intent for the ad. The click is
                // then recorded, and enterApp starts the next screen and finishes the launcher.
                // The ad's activity is started last, so it opens on top.
                mRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (HFSApplicationLike.isUserLogin()) {
                            Intent intent = adPresenter.resolveAdIntent(LauncherActivity.this, adData);
                            if (null != intent) {
                                handler.removeCallbacks(countdownRunnable);
                                BindStudentPresenter.recordAdClick(adData.getId());
                                enterApp();
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                mTimer.setVisibility(View.GONE);
                handler.postDelayed(() -> showGuideOrHome(), 1500L);
            }
        } else {
            mTimer.setVisibility(View.GONE);
            handler.postDelayed(() -> showGuideOrHome(), 1500L);
        }
        adPresenter.releaseAds(1);
    }

    final void enterApp() {

        // adPresenter is only assigned on showSplash's logged-in path, the same condition that
        // leads to handleDeepLink here.
        if (HFSApplicationLike.isUserLogin()) {
            startActivity(new Intent(this, MainActivity.class));
            handleDeepLink();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * Reads the launch URI's "ad" query parameter as JSON for an AdData. If the presenter resolves
     * it to an intent, that intent is opened over MainActivity.
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (null != uri) {
            EventLogger.d("uri : " + uri.toString());
            String adValue = uri.getQueryParameter("ad");
            EventLogger.d("uri : adValue = " + adValue);
            AdData adData = JsonParser.fromJson(adValue, AdData.class);
            Intent startIntent = adPresenter.resolveAdIntent(this, adData);
            if (null != startIntent) {
                startActivity(startIntent);
            }
        }
    }

    /**
     * The key is suffixed with the version code, so a version code of 42 stores its state under
     * key_launch_state42. Each new version code therefore starts back at the initial state.
     */
    private static final String KEY_LAUNCH_STATE = "key_launch_state";
    private static final int LAUNCH_STATE_INITIAL = 0;
    private static final int LAUNCH_STATE_GUIDED = 1;

    // The launch state is kept per version code
    private void saveLaunchState(int state) {
        int versionCode = 0;
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            editor.putInt(KEY_LAUNCH_STATE + versionCode, state);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private int getLaunchState() {
        int versionCode = 0;
        // Stays 0, the initial state, when the key is missing or the package lookup fails; that
        // state leads to the guide.
        int state = 0;
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            state = sp.getInt(KEY_LAUNCH_STATE + versionCode, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return state;
    }

    final void showGuideOrHome() {
        // The guide is offered only for ACTION_MAIN launches, so an intent with another action,
        // such as a deep link, skips it. The state is saved as soon as the guide is shown, not
        // when it is finished.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && getLaunchState() == LAUNCH_STATE_INITIAL) {
            // GuideManager replaces this activity's content view, and guideListener later calls
            // enterApp.
            GuideManager.show(this, GuideManager.GUIDE_TYPE.CUSTOM, guideListener);
            saveLaunchState(LAUNCH_STATE_GUIDED);
        } else {
            enterApp();
        }
    }

    @Override
    public void onAdsLoaded(List<AdData> data, int adType) {
        // Downloads only the first type-1 ad's picture, into the cache directory that showSplash
        // reads from.
        if (adType == 1 && data != null && data.size() > 0) {
            adPresenter.downloadAd(data.get(0).getPicUrl(), getCacheDir().getAbsolutePath());
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending countdown and any delayed showGuideOrHome, so none runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
