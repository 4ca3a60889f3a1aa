/*
 * Loads and shows a Mobius reward video for one supplier slot, forwarding SDK events to the
 * RewardCustomAd base and to the RewardSetting. doLoadAD runs MobiusUtil.initMobius, then builds
 * and loads a MobiusAdRewardVideo kept in rewardVideoAd; getECPM, isAdReady and doShowAD all use
 * that field. Load success and video caching are reported separately through handleSucceed and
 * handleCached. Reward, video completion and close go to the setting instead.
 */
package com.wj.mobads.manager.plat.mobius;

import android.app.Activity;
import android.content.Context;

import com.iusmob.sdk.api.ad.MobiusAdRewardVideo;
import com.iusmob.sdk.api.ad.MobiusAdRewardVideoListener;
import com.wj.mobads.manager.center.reward.RewardSetting;
import com.wj.mobads.manager.custom.RewardCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;

import java.lang.ref.SoftReference;

public class MobiusRewardVideoAdapter extends RewardCustomAd {
    private MobiusAdRewardVideo rewardVideoAd;
    /**
     * Kept as RewardSetting so reward, completion and close notices can be sent to it; when it is
     * null those notices are skipped.
     */
    private RewardSetting setting;
    public MobiusRewardVideoAdapter(SoftReference<Activity> weakReference, RewardSetting setting) {
        super(weakReference, setting);
        this.setting = setting;
    }

    @Override
    public void doLoadAD() {
        MobiusUtil.initMobius(this, new MobiusUtil.InitListener() {
            @Override
            public void success() {
                int timeout = sdkSupplier.timeout;

                Context context = getActivity().getApplicationContext();

                // The request is built only after init succeeds, with context, slot id and
                // listener.
                rewardVideoAd = new MobiusAdRewardVideo.Builder()
                        .context(context)
                        .slotId(sdkSupplier.adspotId)
                        .listener(new MobiusAdRewardVideoListener() {
                            // Reward is reported to the setting only, not through the base handle
                            // methods.
                            public void onReward() {
                                LogHelper.log(new StringBuilder(), TAG, " onReward");
                                if (setting != null){
                                    setting.onAdReward(sdkSupplier);
                                }
                            }

                            // Exposure is reported to the base, though it is logged under the
                            // video-start name.
                            public void onAdExposure() {
                                LogHelper.log(new StringBuilder(), TAG, " onVideoPlayStart");
                                handleExposure();
                            }

                            public void onAdClicked() {
                                LogHelper.log(new StringBuilder(), TAG, " onAdClicked");
                                handleClick();
                            }

                            // Both an SDK error and no fill are reported as failures with the
                            // SDK's code and message.
                            public void onAdError(int code, String msg) {
                                handleFailed(code, msg);
                            }

                            public void onAdClose() {
                                LogHelper.log(new StringBuilder(), TAG, "");
                                if (setting != null){
                                    setting.adapterDidClosed(sdkSupplier);
                                }
                            }

                            // Load success and caching are separate steps: handleSucceed runs when
                            // the ad data arrives and handleCached when onVideoCached fires.
                            public void onAdLoaded() {
                                handleSucceed();
                            }

                            public void onVideoCached() {
                                LogHelper.log(new StringBuilder(), TAG, "onVideoCached");
                                handleCached();
                            }

                            public void onNoAd(int code, String msg) {
                                handleFailed(code, msg);
                            }

                            public void onVideoComplete() {
                                LogHelper.log(new StringBuilder(), TAG, " onVideoComplete");
                                if (setting != null){
                                    setting.onVideoComplete(sdkSupplier);
                                }
                            }
                        }).build();
                rewardVideoAd.loadAd(context);
            }

            @Override
            public void fail(String code, String msg) {
                handleFailed(code, msg);
            }
        });
    }

    @Override
    public int getECPM() {
        // Price is read only in bidding mode 2 and converted with intValue, which drops any
        // fraction; a missing ad or any exception gives -1.
        if (rewardVideoAd != null && sdkSupplier.bidding == 2) {
            try {
                return rewardVideoAd.price().intValue();
            } catch (Exception e) {
            }
        }
        return -1;
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isWin, int winnerPrice) {

    }

    @Override
    public void biddingSuccess(long costPrice, long adn_floor) {

    }

    @Override
    public void biddingFailed(String dsp_id, int lossReason, int winnerPrice, String lurl) {

    }

    @Override
    public boolean isAdReady() {
        // True as soon as doLoadAD has built the request after init, before onAdLoaded has fired.
        return rewardVideoAd != null;
    }

    @Override
    public void doShowAD() {
        // Call only when isAdReady is true, because rewardVideoAd is set only after init succeeds.
        rewardVideoAd.showAd();
    }

    @Override
    public void doDestroy() {

    }
}
