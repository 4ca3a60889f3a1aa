/*
 * Splash adapter for the HuYu source, built on RichMob's SplashController. Loading starts the SDK
 * through HuYuUtil and builds the controller for the container and adspot id. It then attaches a
 * SplashAdHolder, whose failures come back through onAdError, and loads the holder's splash ad.
 * doShowAD is empty, so showing is left to the RichMob splash itself. A lost bid is passed on to
 * the controller with the fixed price and the winner's name.
 */
package com.wj.mobads.manager.plat.huyu;

import android.app.Activity;

import com.wj.mobads.manager.center.splash.SplashSetting;
import com.wj.mobads.manager.custom.SplashCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.richmob.splash.SplashAd2;
import com.wj.mobads.richmob.splash.SplashAdHolder;
import com.wj.mobads.richmob.splash.SplashAdListener;
import com.wj.mobads.richmob.splash.SplashController;

import java.lang.ref.SoftReference;

/**
 * 互娱开屏广告: the RichMob SDK's own splash (SplashController with its SplashAdHolder), which shows the ad in the
 * container as soon as its server answers with one.
 */
public class HuYuSplashAdapter extends SplashCustomAd {

    private SplashController controller;
    private SplashAd2 splashAd;

    public HuYuSplashAdapter(SoftReference<Activity> softReference, SplashSetting splashSetting) {
        super(softReference, splashSetting);
    }

    /** The RichMob splash could not start, had no ad or could not load its picture. */
    public void onAdError(String message) {
        LogHelper.log(new StringBuilder(), TAG, "onAdError " + message);
        handleFailed("", message);
    }

    @Override
    public void doLoadAD() {
        HuYuUtil.initAD(this);
        controller = new SplashController(getActivity(), adContainer, sdkSupplier.adspotId, this);
        // With no Activity the load stops here, and this adapter reports no failure.
        if (controller.activity == null) {
            return;
        }
        // The holder is built from the controller's own fields: its Activity, container, placement
        // id and slot id.
        controller.adHolder = new SplashAdHolder(controller.activity, controller.container, new SplashAdListener() {
            @Override
            public void onAdFailed(String message) {
                onAdError(message);
            }
        }, controller.placementId, controller.slotId);
        // The splash ad is kept so that isAdReady can check it after loading.
        splashAd = controller.adHolder.splashAd;
        splashAd.loadAd();
    }

    @Override
    public void doShowAD() {
    }

    @Override
    public boolean isAdReady() {
        // Ready once the splash ad's adInfo field has been set.
        return splashAd != null && splashAd.adInfo != null;
    }

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public void biddingFailed(String firstWinPlatformName, int fixedECpm, int realECpm, String msg) {
        if (controller != null) {
            // The fixed eCPM is sent as a string together with the winner's name. A loss that
            // arrives with no controller, before loading or after destroy, is not sent.
            controller.reportLoss(String.valueOf(fixedECpm), firstWinPlatformName);
        }
    }

    @Override
    public void biddingSuccess(long winPrice, long secNotifyeCpm) {
    }

    @Override
    public void thirdPlatformBiddingResult(boolean status, int fixedECPM) {
    }

    @Override
    public void doDestroy() {
        // With both cleared, isAdReady returns false and later bid losses are not sent.
        controller = null;
        splashAd = null;
    }
}
