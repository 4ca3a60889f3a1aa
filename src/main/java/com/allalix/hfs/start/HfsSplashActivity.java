/*
 * Picks which splash ad sources to show, drawn from the ad channel's splash list, and tries them
 * in order. Type 0 runs the app's own ad request and type 2024 loads a third-party splash ad. When
 * one source fails, showNextSplash moves to the next index; past the end, or on an unknown type,
 * skipSplash ends the splash. The school config is fetched once and passed down the chain so later
 * steps reuse it. An isResumed flag, set on resume and cleared on pause, makes a return from
 * another screen end the splash.
 */
package com.allalix.hfs.start;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.ad.jg.JgAdHelper;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.mine.task.ConfigTask;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.hfs.utils.UmengEvent;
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
 * Describe:华附升需要根据第三方广告的开启情况来确定是否显示第三方开屏广告
 */

public abstract class HfsSplashActivity extends SplashActivity {

    /**
     * False until the first onResume; true afterwards while the screen is in front, and reset by
     * onPause.
     */
    public Boolean isResumed = Boolean.FALSE;

    /**
     * Without a configured list, or with personalisation off, it falls back to the app's own ad
     * request.
     */
    @Override
    public void showSplashAds() {
        List<Integer> splashIDs = getSplashIds();
        if (!ListUtils.isEmpty(splashIDs)) {
            showSplashItem(splashIDs.get(0), 0, splashIDs, null);
        } else {
            requestAd();
        }
    }


    /**
     * Returns null, not an empty list, when personalisation is off or the channel has no splash
     * IDs, so callers must check with ListUtils.isEmpty.
     */
    public List<Integer> getSplashIds() {
        Channel adChannel = UserInfoSPCache.getAdChannel();
        List<Integer> splashIDs;
        if (adChannel == null) {
            splashIDs = new ArrayList<>();
        } else {
            splashIDs = adChannel.getSplash();
        }

        if (CommonSPCache.isAllowIndividuation() &&
                !(ListUtils.isEmpty(splashIDs))) {
            return splashIDs;
        }
        return null;
    }


    /**
     * Advances the chain; with IDs [2024, 0] a failed third-party load calls this with index 1 and
     * runs requestAd, while index 2 is past the end and calls skipSplash.
     */
    public void showNextSplash(int nextIndex, List<Integer> splashIDs, YxHttpResult<SchoolConfig> schoolConfig) {
        if (nextIndex > splashIDs.size() - 1) {
            skipSplash();
        } else {
            int nextType = splashIDs.get(nextIndex);
            showSplashItem(nextType, nextIndex, splashIDs, schoolConfig);
        }
    }

    public void showSplashItem(int nextType, int index, List<Integer> splashIDs, YxHttpResult<SchoolConfig> schoolConfig) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The container comes from the base initView; without it no ad can be placed, so the
        // splash ends at once.
        if (adContainer == null) {
            skipSplash();
            return;
        }
        switch (nextType) {
            case 0:
                requestAd();
                break;
            case 2024:
                // Third-party ads are skipped until the privacy agreement is accepted, moving
                // straight to the next source.
                if (!HfsCommonPref.isAgreedPrivacy()) {
                    showNextSplash(index + 1, splashIDs, schoolConfig);
                    return;
                }
                Flowable<YxHttpResult<SchoolConfig>> configFlowable;
                // Reuses a config from an earlier step so the request is made only once per chain.
                if (schoolConfig == null) {
                    configFlowable = new ConfigTask().getSchoolConfig();
                } else {
                    configFlowable = Flowable.just(schoolConfig)
                            .subscribeOn(Schedulers.io());
                }
                addDisposable(configFlowable.observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                                    @Override
                                    public void onValue(YxHttpResult<SchoolConfig> schoolConfig) {
                                        // Whether the ad shows depends on the client type: the
                                        // student or the parent flag from the school config.
                                        if (schoolConfig != null && schoolConfig.getData() != null &&
                                                (HfsApp.getInstance().isStudentClient() ? schoolConfig.getData().showStudentThirdAd() : schoolConfig.getData().showParentThirdAd())) {
                                            UmengEvent.onEvent(HfsSplashActivity.this, "ad_request_jg");
                                            JgAdHelper.INSTANCE.setAdWidth(width)
                                                    .setAdHeight(height)
                                                    .loadSplashAd(HfsSplashActivity.this, adContainer, initialized -> {
                                                        if (initialized) {
                                                            UmengEvent.onEvent(HfsSplashActivity.this, "ad_request_error");
                                                        } else {
                                                            UmengEvent.onEvent(HfsSplashActivity.this, "ad_request_error_no_init");
                                                        }
                                                        showNextSplash(index + 1, splashIDs, schoolConfig);
                                                        return Unit.INSTANCE;
                                                    }, () -> {
                                                        UmengEvent.onEvent(HfsSplashActivity.this, "ad_request_close");
                                                        skipSplash();
                                                        return Unit.INSTANCE;
                                                    }, () -> {
                                                        // Once the ad is on screen the fallback countdown is
                                                        // cancelled so it cannot cut the ad short; the ad's
                                                        // close callback ends the splash instead.
                                                        UmengEvent.onEvent(HfsSplashActivity.this, "ad_request_show");
                                                        if (countDownTimer != null) {
                                                            countDownTimer.cancel();// 取消
                                                        }
                                                        return Unit.INSTANCE;
                                                    }, getAdPlacement(), getAdAppKey());
                                        } else {
                                            showNextSplash(index + 1, splashIDs, schoolConfig);
                                        }
                                    }

                                }));
                break;
            default:
                skipSplash();
                break;

        }
    }

    @Override
    public void navigateToMain() {
        ThirdInitUtils.init();
        Bundle bundle = getIntent().getBundleExtra("jpush_bundle");
        // The route is resolved to a destination class by hand so an explicit Intent can carry the
        // push bundle forward. Finishing is left to skipSplash, which calls this.
        Postcard postcard = ARouter.getInstance().build("/app/mainActivity");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(this, postcard.getDestination());
        intent.putExtra("jpush_bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //华附升启动时，清除保存的考试列表
        if (!isFromBack) {
            StudentInfoSPCache.setExamList("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = Boolean.FALSE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A second resume means the user came back from another screen, such as an opened ad, so
        // the splash is ended rather than shown again.
        if (isResumed) {
            skipSplash();
        }
        isResumed = Boolean.TRUE;
    }
}
