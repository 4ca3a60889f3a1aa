/*
 * Loads and shows a rewarded video through the SDK, and forwards its playback, reward and bidding
 * events. doLoadAD runs JTUtil.initAD. In its success callback it builds a slot from the
 * supplier's spot id and timeout, creates the ad with the application context and calls loadAd.
 * onAdLoaded stores the bidding data and resets winNotified before handleSucceed. Video events
 * reach RewardSetting only when it is not null. doShowAD reports a win at the ad's own eCPM unless
 * biddingSuccess already did, and both dismissal and show errors end in doDestroy.
 */
package com.wj.mobads.manager.plat.jt;

import android.app.Activity;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;
import com.jutui.ads.core.reward.JuTuiRewardVideoAd;
import com.jutui.ads.core.reward.JuTuiRewardVideoAdListener;
import com.wj.mobads.manager.center.reward.RewardSetting;
import com.wj.mobads.manager.custom.RewardCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;

public class JTRewardVideoAdapter extends RewardCustomAd {

    /**
     * May be null; every callback that uses it checks first.
     */
    private final RewardSetting setting;
    private JuTuiRewardVideoAd rewardVideoAd;
    /**
     * Bidding data from the last successful load; null before that.
     */
    private IJuTuiBiddingAdData rewardAdData;
    /**
     * Set once a win is reported; cleared on each load.
     */
    private boolean winNotified;

    public JTRewardVideoAdapter(SoftReference<Activity> activityRef, RewardSetting setting) {
        super(activityRef, setting);
        this.setting = setting;
    }

    @Override
    public void doLoadAD() {
        JTUtil.initAD(this, new JTUtil.InitListener() {
            @Override
            public void fail(String code, String message) {
                // Init failures are forwarded as they are, and loadAd is never reached.
                handleFailed(code, message);
            }

            @Override
            public void success() {
                JuTuiAdSlot juTuiAdSlot = new JuTuiAdSlot.Builder()
                        .setSlotId(sdkSupplier.adspotId)
                        .setAdType(18)
                        .setFetchTime(sdkSupplier.timeout)
                        .build();
                //加载激励视频广告
                rewardVideoAd = new JuTuiRewardVideoAd(getActivity().getApplicationContext(), juTuiAdSlot, new JuTuiRewardVideoAdListener() {
                    @Override
                    public void onAdLoaded(IJuTuiBiddingAdData juTuiBiddingAdData) {
                        rewardAdData = juTuiBiddingAdData;
                        // Reset for each newly loaded ad, so a win reported earlier does not block
                        // the report for this one.
                        winNotified = false;
                        handleSucceed();
                    }

                    @Override
                    public void onNoAd(AdError adError) {
                        // No-fill uses a fixed code and only the SDK message, not its code.
                        handleFailed("101101", adError.getMessage());
                    }

                    @Override
                    public void onAdPresent() {
                        LogHelper.log(new StringBuilder(), TAG, "onAdPresent");
                        handleExposure();
                    }

                    @Override
                    public void onAdClicked() {
                        LogHelper.log(new StringBuilder(), TAG, "onAdClicked");
                        handleClick();
                    }

                    @Override
                    public void onAdDismissed() {
                        LogHelper.log(new StringBuilder(), TAG, "onAdDismissed");
                        // Closure is reported before the ad is destroyed.
                        if (setting != null)
                            setting.adapterDidClosed(sdkSupplier);
                        doDestroy();
                    }

                    @Override
                    public void onVideoCached() {
                        LogHelper.log(new StringBuilder(), TAG, "onVideoCached");
                        // Caching is reported apart from load success, which onAdLoaded has
                        // already signalled.
                        handleCached();
                    }

                    @Override
                    public void onVideoAdComplete() {
                        LogHelper.log(new StringBuilder(), TAG, "onVideoAdComplete");
                        if (setting != null)
                            setting.onVideoComplete(sdkSupplier);
                    }

                    @Override
                    public void onVideoRewarded() {
                        LogHelper.log(new StringBuilder(), TAG, "onVideoRewarded");
                        if (setting != null)
                            setting.onAdReward(sdkSupplier);
                    }

                    @Override
                    public void onVideoSkipped() {
                        LogHelper.log(new StringBuilder(), TAG, "onVideoSkipped");
                        if (setting != null)
                            setting.adapterVideoSkipped(sdkSupplier);
                    }

                    @Override
                    public void onShowError(AdError adError) {
                        // A show error uses a different fixed code from no-fill, then the ad is
                        // destroyed.
                        handleFailed("101102", adError.getMessage());
                        doDestroy();
                    }
                });
                rewardVideoAd.loadAd();

            }
        });

    }

    @Override
    public boolean isAdReady() {
        return rewardVideoAd != null && rewardVideoAd.isValid();
    }

    @Override
    public void doShowAD() {
        try {
            // Without a created ad or a live Activity, nothing happens, not even the win report.
            if (rewardVideoAd != null && getActivity() != null) {
                if (rewardAdData != null && !winNotified) {
                    // The win is reported at the ad's own eCPM before show, unless a win was
                    // already reported. The interstitial adapter reports it after show.
                    rewardAdData.notifyWin(rewardAdData.getEcpm());
                    winNotified = true;
                }
                rewardVideoAd.show(getActivity());
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public int getECPM() {
        // -1 unless data has loaded and the supplier's bidding mode is 2.
        if (rewardAdData != null && sdkSupplier.bidding == 2) {
            return (int) rewardAdData.getEcpm();
        }
        return -1;
    }

    @Override
    public void doDestroy() {
        // The field is not set to null, so isAdReady afterwards still sees an object and relies on
        // the SDK's isValid.
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isWin, int losePrice) {

    }

    @Override
    public void biddingSuccess(long price, long secondPrice) {
        // Reports the win at the caller's price and sets the flag, so doShowAD skips its own
        // report; before any load the null data throws and the catch swallows it.
        try {
            rewardAdData.notifyWin(price);
            winNotified = true;
        } catch (Exception e) {

        }
    }

    @Override
    public void biddingFailed(String adnId, int winnerEcpm, int reason, String ext) {
        try {
            // The loss reason is always PRICE_FILTER; the passed reason is only logged.
            if (rewardAdData != null) {
                DebugLog.logWarning("聚推激励广告竞价失败 竞胜方出价：" + winnerEcpm + "，聚推竞败原因：" + reason + "，竞胜方渠道id：" + adnId + "： " + ext);
                rewardAdData.notifyLoss(winnerEcpm, IJuTuiBiddingAdData.LOSS_REASON.PRICE_FILTER, "");
            }
        } catch (Throwable e) {

        }
    }
}
