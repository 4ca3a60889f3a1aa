/*
 * Shows a launch ad before the app's opening flow, or falls back to the default splash. onCreate
 * marks the screen as the ad splash and starts a 6.5 s TimeCount. The first onResume replaces that
 * timer with a fresh 6.5 s one and calls showSplashAd, while later resumes only run
 * restartCountdown's one-second timer. showSplashAd picks the first id from the cached channel's
 * splash list, and tryShowAd dispatches on it. For id 2024 the school config decides whether the
 * third-party ad loads; SDK-not-ready, error and no-third-party outcomes move on to showAdAt,
 * which ends in restartCountdown once the id list is used up. The inherited countDownTimer field
 * is shared by all these paths, so restartCountdown and onResume cancel the old timer before
 * replacing it.
 */
package com.allalix.hfs4p.start;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.ad.jg.JgAdHelper;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.mine.task.ConfigTask;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.start.SplashActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs4p.R;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.Channel;
import com.allalix.yxrequest.config.entity.SchoolConfig;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 加载开启app动画之前，请求广告接口，是否显示广告
 */
@Route(path = "/app/adsplash")
public class AdSplashActivity extends SplashActivity {

    /**
     * 标识是否已经恢复过，默认为未恢复
     */
    protected Boolean resumed = false;

    /**
     * Ending the splash here only closes this activity through finish().
     */
    @Override
    protected void finishSplash() {
        finish();
    }

    /**
     * Falls back to the default splash when splash ads are switched off in CommonSPCache or the
     * channel has no splash ids. A missing channel is treated as an empty list, so it takes the
     * fallback too.
     */
    @Override
    protected void showSplashAd() {

        List<Integer> splash;
        Channel channel = UserInfoSPCache.getChannel();
        if (channel == null) {
            splash = new ArrayList<>();
        } else {
            splash = channel.getSplash();
        }

        if (!CommonSPCache.isSplashAdEnabled() || ListUtils.isEmpty(splash)) {
            showDefaultSplash();
        } else {
            // Only the first configured id is tried. With splash [2024, 0] the list passed on is
            // just [2024], so a failed 2024 ends in restartCountdown rather than trying 0.
            int splashId = splash.get(0);
            List<Integer> ids = new ArrayList<>();
            ids.add(splashId);
            tryShowAd(splashId, 0, ids, null);
        }
    }

    /**
     * 重新开启倒计时跳入该Activity
     */
    @Override
    public void restartCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 1 * 1000 ms gives a one-second countdown, far shorter than the 6500 ms ones used while
        // waiting for an ad.
        countDownTimer = new TimeCount(1 * 1000, false);
        countDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the base class's onCreate already sees this screen as
        // the ad splash.
        isAdSplash = true;
        super.onCreate(savedInstanceState);

        setActivityAnimations(R.anim.activity_popup_enter, R.anim.activity_popup_exit, R.anim.activity_popup_enter, R.anim.activity_popup_exit);

        // This 6.5 s timer covers the time until the first onResume replaces it.
        countDownTimer = new TimeCount(6500, false);
        countDownTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed stays true after the first resume. Every later return to this screen therefore
        // takes the short one-second path and does not request a new ad.
        if (resumed) {
            //从其他页面返回该Activity时，重新开始倒计时
            restartCountdown();
            return;
        }
        resumed = true;
        // Only the first resume reaches this point. It replaces the timer started in onCreate
        // with a fresh 6.5 s one and requests the ad.
        if (isAdSplash) {
            //重新开启倒计时，并且重新校验广告曝光接口
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new TimeCount(6500, false);
            countDownTimer.start();
            //显示开屏广告
            showSplashAd();
        }
    }

    /**
     * index is the next position in ids. Past the end it gives up on ads and starts the one-second
     * countdown: with a one-item list, index 1 is past the end because 1 > 0. Otherwise it tries
     * the id at that position, carrying the config result along so the config is not fetched
     * again.
     */
    private void showAdAt(int index,
                          List<Integer> ids,
                          YxHttpResult<SchoolConfig> configYxHttpResult) {
        if (index > ids.size() - 1) {
            restartCountdown();
        } else {
            tryShowAd(ids.get(index), index, ids, configYxHttpResult);
        }
    }

    private void tryShowAd(int id,
                           int index,
                           List<Integer> ids,
                           YxHttpResult<SchoolConfig> configYxHttpResult) {
        // Full screen width and height in pixels, captured here and later passed to the ad SDK as
        // the ad size.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int bottomHeight = getResources().getDisplayMetrics().heightPixels;

        if (adContainer == null) {
            //异常情况处理
            restartCountdown();
        }
        // Position of the fallback id, used by every path that skips this ad.
        int index1 = index + 1;
        switch (id) {
            // Only id 2024 has an ad implementation. It is shown only when the SDK is initialized
            // and the school config allows third-party ads for the current client type.
            case 2024:
                /**
                 * 极光Sdk初始化成功，直接显示
                 */
                if (!JgAdHelper.Companion.isInitialized()) {
                    showAdAt(index1, ids, configYxHttpResult);
                } else {
                    Flowable<YxHttpResult<SchoolConfig>> flowable;
                    // Fetches the school config on first use. When showAdAt passed an earlier
                    // result, that result is re-emitted instead, so the config is requested at
                    // most once per chain.
                    if (configYxHttpResult == null) {
                        flowable = new ConfigTask().getSchoolConfig();
                    } else {
                        flowable = Flowable.just(configYxHttpResult).subscribeOn(Schedulers.io());
                    }
                    // Results are delivered on the main thread because the callback works with
                    // adContainer and the activity; the subscription is handed to addDisposable.
                    addDisposable(flowable.observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                                @Override
                                public void onResult(YxHttpResult<SchoolConfig> result) {
                                    boolean isThird;
                                    // A missing result or missing data counts as no third-party
                                    // ad, which leads to the next id.
                                    if (result == null || result.getData() == null) {
                                        isThird = false;
                                    } else {
                                        // Student and parent clients read separate flags from the
                                        // same config.
                                        if (HfsApp.getInstance().isStudentClient()) {
                                            isThird = result.getData().showStudentThirdAd();
                                        } else {
                                            isThird = result.getData().showParentThirdAd();
                                        }
                                    }
                                    if (isThird) {
                                        UmengEvent.onEvent(AdSplashActivity.this, "par_ad_request_jg");
                                        JgAdHelper.Companion
                                                .setWidth(screenWidth).setHeight(bottomHeight)
                                                .loadSplashAd(AdSplashActivity.this, adContainer, hasError -> {
                                                    // Both branches log an event and then fall through
                                                    // to the next id; only the event name differs.
                                                    if (hasError) {
                                                        //极光广告SDK发生异常的话，跳到下一个广告
                                                        UmengEvent.onEvent(AdSplashActivity.this, "par_ad_request_error");
                                                    } else {
                                                        UmengEvent.onEvent(AdSplashActivity.this, "par_ad_request_error_no_init");
                                                    }
                                                    showAdAt(index1, ids, result);
                                                    return Unit.INSTANCE;
                                                }, () -> {
                                                    //该广告处理成功，直接进入App
                                                    UmengEvent.onEvent(AdSplashActivity.this, "par_ad_request_close");
                                                    // Closing the ad ends with the one-second countdown,
                                                    // the same finish as when no ad shows.
                                                    restartCountdown();
                                                    return Unit.INSTANCE;
                                                }, () -> {
                                                    //广告曝光
                                                    UmengEvent.onEvent(AdSplashActivity.this, "par_ad_request_show");
                                                    // Once the ad is on screen, the pending countdown is
                                                    // cancelled; the close callback later starts a new
                                                    // one.
                                                    if (countDownTimer != null) {
                                                        countDownTimer.cancel();
                                                    }
                                                    return Unit.INSTANCE;
                                                });
                                    } else {
                                        showAdAt(index1, ids, result);
                                    }
                                }
                            }));

                }
                break;
            // Id 0 asks for the default splash instead of an ad.
            case 0:
                showDefaultSplash();
                break;
            // Unknown ids skip ads and start the one-second countdown.
            default:
                restartCountdown();
                break;
        }
    }

    /**
     * 广告设置不可取消
     */
    @Override
    public void onBackPressed() {
    }
}
