/*
 * Rewarded-video adapter for the HuYu source, built on RichMob's RewardVideoAd, which is given
 * this adapter. onAdError, onAdClose and onClick are where that SDK's events come in. Loading
 * starts the SDK through HuYuUtil and requests the supplier's adspot. Showing needs a built ad and
 * a live Activity. No eCPM is offered, and the bidding callbacks do nothing.
 */
package com.wj.mobads.manager.plat.huyu;

import android.app.Activity;

import com.wj.mobads.manager.center.reward.RewardSetting;
import com.wj.mobads.manager.custom.RewardCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.richmob.reward.RewardVideoAd;

import java.lang.ref.SoftReference;

/**
 * 互娱激励视频: the RichMob SDK's rewarded video; its page and landing page (RewardLandingView) report back here.
 */
public class HuYuRewardVideoAdapter extends RewardCustomAd {

    private RewardVideoAd rewardAd;

    public HuYuRewardVideoAdapter(SoftReference<Activity> activityRef, RewardSetting setting) {
        super(activityRef, setting);
    }

    public void onAdError(String message) {
        LogHelper.log(new StringBuilder(), TAG, "onAdError " + message);
        // The failure is passed on with an empty code and the SDK's message through the base
        // adapter's handleFailed.
        handleFailed("", message);
    }

    public void onAdClose() {
        if (rewardSetting != null) {
            rewardSetting.adapterDidClosed(sdkSupplier);
        }
    }

    public void onClick() {
        handleClick();
    }

    @Override
    public void doLoadAD() {
        // HuYuUtil runs first, so RichMob is started before RewardVideoAd is built.
        HuYuUtil.initAD(this);
        rewardAd = new RewardVideoAd(getActivity(), sdkSupplier.adspotId, this);
        rewardAd.loadAd();
    }

    @Override
    public void doShowAD() {
        if (rewardAd != null && getActivity() != null) {
            rewardAd.show(getActivity());
        }
    }

    @Override
    public boolean isAdReady() {
        // Ready only when the ad object exists and RewardVideoAd itself reports ready.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public void biddingFailed(String firstWinPlatformName, int fixedECpm, int realECpm, String msg) {
    }

    @Override
    public void biddingSuccess(long winPrice, long secNotifyeCpm) {
    }

    @Override
    public void thirdPlatformBiddingResult(boolean status, int fixedECPM) {
    }

    @Override
    public void doDestroy() {
        // Once the reference is cleared, isAdReady returns false and doShowAD does nothing.
        rewardAd = null;
    }
}
