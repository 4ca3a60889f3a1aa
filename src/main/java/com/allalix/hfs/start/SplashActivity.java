/*
 * Base splash screen: it handles privacy consent, token launches, the guide pages and a timed
 * own-brand ad before leaving for the main or login screen. onCreate shows the layout and runs the
 * privacy check. launchApp then logs in with launch token parameters or starts a countdown and
 * asks the subclass for splash ads. The shared countdownTimer drives every exit: a hidden
 * countdown polls for a preloaded ad, a visible one counts the ad down, and both finish through
 * checkFirstLaunch and skipSplash. Subclasses supply the ad sources, ad keys and main-screen
 * navigation. With isFromBack set, the launch steps are skipped and every exit just finishes the
 * screen.
 */
package com.allalix.hfs.start;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.behavior.UserBehaviorEnum;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.hfs.guidepage.GuidePagerView;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserBehaviorSPCache;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.hfs.view.PrivacyDialog;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.enums.DeviceType;

import java.util.List;
import java.util.Set;

/**
 * @描述 闪屏页
 */

public abstract class SplashActivity extends BaseActivity implements AdContract.View, SplashContract.View, PrivacyDialog.onClickAgreeListener {

    public static final String LAUNCH_STATE_KEY = "key_launch_state";
    public static final String TAG = "SplashActivity";
    public static final int LAUNCH_NOT_SHOWN = 0;
    public static final int LAUNCH_SHOWN = 1;
    public static final String FROM_BACK_KEY = "fromBack";
    public ImageView rootImage;
    public View timerLayout;
    public TextView timerText;
    public FrameLayout adContainer;
    public AdData adData;
    public AdContract.Presenter adPresenter;
    /**
     * Only one countdown is live at a time; code that starts a new one cancels or overwrites this
     * field, and onDestroy cancels it.
     */
    public TimeCount countDownTimer;
    /**
     * Filled by parseTokenParams with the query string used for the token login.
     */
    public String pendingParams = "";
    /**
     * Set by subclasses before onCreate for a screen reopened over the running app; skipSplash
     * then only finishes.
     */
    public boolean isFromBack = false;

    private void initView() {
        rootImage = (ImageView) findViewById(R.id.root);
        timerLayout = findViewById(R.id.timerLy);
        timerText = (TextView) findViewById(R.id.timer);
        adContainer = findViewById(R.id.adsFl);
    }

    public abstract void navigateToMain();

    @Override
    public void onSplashFinished() {
        skipSplash();
    }

    public final int getLaunchState() {
        // Keyed by version code, so each new app version reads 0 again until markLaunched stores
        // LAUNCH_SHOWN.
        return getPreferences(Context.MODE_PRIVATE).getInt(LAUNCH_STATE_KEY + HfsApp.getInstance().getVersionCode(), 0);
    }

    /**
     * 提取后缀参数
     */
    public String extractQuery(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return "";
        }
        int index = url.indexOf("?");
        return url.substring(index + 1);
    }

    @Override
    public void onAgree() {
        launchApp(true);
    }

    @Override
    public void onDisagree() {
        launchApp(false);
    }


    public void requestSplashConfig() {
        // The result is ignored through a no-op subscriber; the call is made only for its effect
        // on the server.
        addDisposable(new SplashTask().fetchUserSnapshot((CommonUtils.isPad(this) ? DeviceType.ANDROIDPAD : DeviceType.ANDROIDPHONE).getValue())
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(YxSubscriber.createNoOp()));

    }


    public void checkPrivacyAgreement() {
        // Without stored consent the dialog decides, and its onAgree or onDisagree calls
        // launchApp.
        if (!HfsCommonPref.isAgreedPrivacy()) {
            showPrivacyDialog(this);
        } else {
            HfsApp.getInstance().setAuth();
            launchApp(true);
        }
    }

    public final void launchApp(boolean isAgreed) {
        // A token launch after consent skips ads: the stored account is cleared and the presenter
        // logs in with the launch parameters.
        if (isAgreed && parseTokenParams() && !TextUtils.isEmpty(pendingParams)) {
            CommonSPCache.setPrivacyAgreementReg(true);
            AccountDaoImpl.instance.clearAccount();
            new SplashPresenter(this).loginWithToken(pendingParams);
            clearTaskExcept(this);
        } else {
            if (isAgreed) {
                // Consent is saved only here, so a token launch does not store it through this
                // path.
                HfsCommonPref.savePrivacyAgreed(true);
            }
            if (!HfsApp.isUserLogin()) {
                // Not logged in: after 1.5 seconds the countdown ends in checkFirstLaunch, which
                // shows the guide or moves to the login screen.
                countDownTimer = new TimeCount(1500, false);
                countDownTimer.start();// 开始
            } else {
                ThirdInitUtils.init();
                requestSplashConfig();
                // Fallback time before leaving the splash: 6000 ms for the parent client and 3000
                // ms otherwise; a preloaded ad or a subclass cancels it earlier.
                countDownTimer = new TimeCount(HfsApp.getInstance().isParentClient() ? 6000 : 3000, false);
                countDownTimer.start();// 开始

                if (adPresenter == null) {
                    adPresenter = new AdPresenter(this);
                }

                showSplashAds();
            }
        }
    }


    @Override
    public void onLoginRequired() {
        ARouter.getInstance().build("/app/loginActivity").navigation();
        finish();
    }

    public final boolean parseTokenParams() {
        // Extras are used only when one of them is named token, and then all extras are appended;
        // otherwise the data URI's query string is used if it has a token parameter.
        if (hasLaunchParams()) {
            Bundle bundle = getIntent().getExtras();
            Uri data = getIntent().getData();
            if (bundle != null && bundle.keySet() != null && bundle.keySet().contains("token")) {
                Set<String> keySet = bundle.keySet();
                int i = 0;
                for (String key : keySet) {
                    String value = bundle.getString(key);
                    if (i == 0) {
                        pendingParams += key + "=" + value;
                    } else {
                        pendingParams += "&" + key + "=" + value;
                    }
                    i++;
                }
                return true;
            } else if (data != null && data.getQueryParameterNames() != null && data.getQueryParameterNames().contains("token")) {
                pendingParams = extractQuery(data.toString());
                return true;
            }
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch into an existing task with no parameters is dropped so the splash does
        // not play again over the running app.
        if (!isFromBack && !isTaskRoot() && !hasLaunchParams()) {
            finish();
            return;
        }
        if (!isFromBack && getApplication() instanceof HfsApp) {
            HfsApp.getInstance().initConfig((HfsApp) getApplication());
        }
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        setContentView(R.layout.activity_splash);
        initView();
        if (!isFromBack) {
            checkPrivacyAgreement();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public final void showAd(final AdData data) {
        // The countdown label is shown before the finishing check so the layout is ready whenever
        // the ad is displayed.
        timerLayout.setVisibility(View.VISIBLE);
        if (isFinishing()) {
            return;
        }
        GlideUtil.displayImage(this, data.getPicUrl(), rootImage);
        HfsCommonPref.logAdsEvent(data.getId(), data.getMateriaId(), AdUpdteType.SHOW.getValue());
        // A visible three second countdown replaces the hidden one; its onFinish goes on to
        // checkFirstLaunch.
        countDownTimer = new TimeCount(3000, true);
        countDownTimer.start();// 开始
        timerLayout.setOnClickListener(view -> {
            // Tapping the timer skips the wait by running onFinish at once after cancelling.
            countDownTimer.cancel();
            countDownTimer.onFinish();
        });
        rootImage.setOnClickListener(view -> {
            HfsCommonPref.logAdsEvent(data.getId(), data.getMateriaId(), AdUpdteType.CLICK.getValue());
            // Modes 3 and 4 let buildAdIntent act on the ad itself after the splash has been left.
            if (data.getMode() == 3
                    || data.getMode() == 4) {
                countDownTimer.cancel();
                skipSplash();
                adPresenter.buildAdIntent(getContext(), data);
            } else {
                Intent intent = adPresenter.buildAdIntent(getContext(), data);
                if (intent == null) {
                    // With no intent, a special ad only stops the countdown so the splash stays on
                    // screen.
                    if (isSpecialAd(data)) {
                        countDownTimer.cancel();
                    }
                } else {
                    countDownTimer.cancel();
                    // skipSplash starts the main screen first, so the ad's screen opens on top of
                    // it.
                    skipSplash();
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * True only for mode 2 with a numeric target of 3, 21, 22 or 999; for example target "21"
     * gives true and "abc" gives false through the caught parse error.
     */
    public final boolean isSpecialAd(AdData data) {
        if (data.getMode() != 2) {
            return false;
        }
        int target;
        try {
            target = Integer.parseInt(data.getTarget());
        } catch (NumberFormatException e) {
            return false;
        }
        int[] targets = new int[]{3, 21, 22, 999};
        for (int aTarget : targets) {
            if (target == aTarget) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any extra or any data URI counts, not just token ones.
     */
    public final boolean hasLaunchParams() {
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
    public void showAds(List<AdData> adData, int type) {
        if (CommonUtils.isEmpty(adData)) {
            loadCachedAd();
        } else {
            showAdImage(adData, false);
        }
    }

    @Override
    public void showAdLoadFailed(int code) {
        loadCachedAd();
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

    /**
     * Cached ads of type 1 are the fallback when the network gives none or fails; with no cache
     * the splash ends.
     */
    public void loadCachedAd() {
        List<AdData> adList = adPresenter.getCachedAds(1);
        if (!CommonUtils.isEmpty(adList)) {
            showAdImage(adList, true);
        } else {
            skipSplash();
        }
    }

    public void requestAd() {
        // If ads are switched off the pending countdown is cancelled first, so it cannot fire a
        // second exit after skipSplash.
        if (!HfsApp.getInstance().isShowAd()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            skipSplash();
            return;
        }
        if (adPresenter == null) {
            adPresenter = new AdPresenter(this);
        }
        adPresenter.loadAd(1);
    }

    public final void recordLoginBehavior() {
        String studentId = CommonSPCache.getStudentId();
        // Last login time is saved only for a real student with a stored ID.
        if (!TextUtils.isEmpty(studentId) && StudentInfoSPCache.isRealStudent()) {
            UserBehaviorSPCache.saveLastLoginTime(studentId);
        }
        // Errors from behaviour logging are swallowed so they cannot stop the move to the main
        // screen.
        try {
            UserBehaviorManager.INSTANCE.uploadIfNeeded();
            UserBehaviorEnum uls = UserBehaviorEnum.LOGIN_SUCCESS;
            UserBehaviorManager.INSTANCE.record(uls.getButton(), uls.getPage(), null, false);
        } catch (Exception ignore) {

        }
    }

    public final void markLaunched() {
        SharedPreferences.Editor edit = getPreferences(Context.MODE_PRIVATE).edit();
        edit.putInt(LAUNCH_STATE_KEY + HfsApp.getInstance().getVersionCode(), LAUNCH_SHOWN);
        edit.apply();
    }


    public abstract void showSplashAds();


    /**
     * 预加载广告图片，成功后记录待展示的广告
     */
    public final void showAdImage(final List<AdData> adData, final boolean isCach) {
        // Only the first ad's picture is preloaded. On success the ad is stored in adData, and the
        // hidden countdown then shows it on its next tick. A fresh list is saved to the cache,
        // while a failed fresh load falls back to the cache and a failed cached load ends the
        // splash. Returning false lets Glide continue its normal handling.
        GlideUtil.loadImage(this, adData.get(0).getPicUrl(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException paramAnonymousGlideException, Object paramAnonymousObject, Target<Drawable> paramAnonymousTarget, boolean paramAnonymousBoolean) {
                if (!isCach) {
                    loadCachedAd();
                } else {
                    skipSplash();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable paramAnonymousDrawable, Object paramAnonymousObject, Target<Drawable> paramAnonymousTarget, DataSource paramAnonymousDataSource, boolean paramAnonymousBoolean) {
                if (!isCach) {
                    HfsCommonPref.saveAdsList(adData, 1);
                }
                SplashActivity.this.adData = adData.get(0);
                return false;
            }
        });
    }

    public final void showGuidePages() {
        CommonSPCache.setHasShowGuidePage();
        GuidePagerView pagerView = new GuidePagerView(getContext());
        setContentView(pagerView);
        GuidePagerView.ChildFactory childFactory = new GuidePagerView.ChildFactory();
        List<View> childViews = childFactory.createViews(getContext(), R.layout.introduction_item1, R.layout.introduction_item2,
                R.layout.introduction_item3, R.layout.introduction_item5);
        // Only the last guide page leaves the splash when tapped.
        childViews.get(childViews.size() - 1).setOnClickListener(view -> skipSplash());
        pagerView.setAdapter(childViews);

    }


    public void skipSplash() {
        // Logged-in users go to main, the behaviour record and any ad deep link, in that order;
        // others go to the login route.
        if (!isFromBack) {
            if (HfsApp.isUserLogin()) {
                navigateToMain();
                recordLoginBehavior();
                handleAdDeepLink();
            } else {
                ARouter.getInstance().build("/app/loginActivity").navigation();
            }
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
        finish();
    }

    public final void checkFirstLaunch() {
        //是否展示引导页
        if ("android.intent.action.MAIN".equals(getIntent().getAction()) && getLaunchState() == 0 &&
                !CommonSPCache.hasShowGuidePage()
        ) {
            showGuidePages();
            markLaunched();
        } else {
            skipSplash();
        }
    }


    public final void handleAdDeepLink() {
        Uri data = getIntent().getData();
        if (data != null) {
            // The "ad" query parameter holds an AdData in JSON, which is turned into the intent of
            // the ad's target.
            String jsonData = data.getQueryParameter("ad");
            AdData adData = (AdData) JsonUtils.fromJson(jsonData, AdData.class);
            if (adPresenter == null) {
                adPresenter = new AdPresenter(this);
            }
            Intent adIntent = adPresenter.buildAdIntent(getContext(), adData);
            if (adIntent != null) {
                startActivity(adIntent);
            }
        }
    }

    public abstract String getAdPlacement();

    public abstract String getAdAppKey();


    /**
     * Counts down in 500 ms steps and drives the splash exit when it ends.
     */
    public class TimeCount extends CountDownTimer {
        public boolean showTimer;

        public TimeCount(long millis, boolean showTimer) {
            super(millis, 500);
            this.showTimer = showTimer;
        }

        @Override
        public void onFinish() {
            // A reopened ad screen just closes; otherwise the guide check decides where to go.
            if (isFromBack) {
                finish();
            } else {
                checkFirstLaunch();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (showTimer) {
                // Rounded up so the label never reads 0 early, for example 2400 ms left shows 3.
                int t = (int) Math.ceil(millisUntilFinished / 1000.0);
                timerText.setText("" + t);
            } else {
                // The hidden countdown polls every 500 ms for an ad preloaded by showAdImage and
                // swaps itself for the visible ad countdown.
                if (adData != null) {
                    cancel();
                    showAd(adData);
                }

            }
        }
    }

}
