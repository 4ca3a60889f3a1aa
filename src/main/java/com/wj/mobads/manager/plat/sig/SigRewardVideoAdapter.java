/*
 * Wraps the Sigmob reward-video ad in the shared reward adapter contract. doLoadAD first makes
 * sure the Sigmob SDK is started through SigUtil.initSig, then builds a request from the placement
 * id, user id and custom data, attaches a listener and loads. The listener turns Sigmob callbacks
 * into the base class's handle* calls and into RewardSetting notifications for completion, close
 * and reward. The WindRewardVideoAd kept in a field is read by doShowAD, isAdReady, getECPM and
 * doDestroy, so those act only after a load has created it. The three bidding result callbacks do
 * nothing.
 */
package com.wj.mobads.manager.plat.sig;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.wj.mobads.manager.center.reward.RewardSetting;
import com.wj.mobads.manager.custom.RewardCustomAdapter;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SigRewardVideoAdapter extends RewardCustomAdapter {
    /**
     * Created inside the init success callback, so it is null before a load has started and again
     * after doDestroy.
     */
    private WindRewardVideoAd rewardVideoAd;
    /**
     * Copy of the constructor's setting, read only to pick up custom data and the user id for the
     * request.
     */
    private RewardSetting setting;

    public SigRewardVideoAdapter(SoftReference<Activity> activity, RewardSetting setting) {
        super(activity, setting);
        this.setting = setting;
    }

    @Override
    public void doLoadAD() {
        // The request is built only in success, so when the SDK cannot start the error goes
        // straight to handleFailed and no ad object is created.
        SigUtil.initSig(this, new SigUtil.InitListener() {
            @Override
            public void success() {
                // Both default to empty strings, so the request never gets null values when the
                // setting or its fields are missing; an empty user id in the setting is treated
                // the same as an absent one.
                String userId = "";
                String customData = "";
                if (setting != null && setting.getCustomData() != null) {
                    customData = setting.getCustomData();
                }
                HashMap options = extraInfoSig(customData);
                if (setting != null && !TextUtils.isEmpty(setting.getUserId())) {
                    userId = setting.getUserId();
                }
                rewardVideoAd = new WindRewardVideoAd(new WindRewardAdRequest(sdkSupplier.adspotId, userId, options));
                rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

                    @Override
                    public void onRewardAdLoadSuccess(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onRewardAdLoadSuccess");
                        // The full load is reported as cached, while the earlier preload callback
                        // below is the one reported as success through handleSucceed.
                        handleCached();
                    }

                    @Override
                    public void onRewardAdPreLoadSuccess(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onRewardAdPreLoadSuccess");
                        handleSucceed();
                    }

                    @Override
                    public void onRewardAdPreLoadFail(String placementId) {
                        // A preload failure is only logged; failures reach handleFailed only
                        // through onRewardAdLoadError.
                        LogUtil.error(TAG + "onRewardAdPreLoadFail " + placementId);
                    }

                    @Override
                    public void onRewardAdLoadError(WindAdError windAdError, String placementId) {
                        LogUtil.error(TAG + "onRewardAdLoadError");
                        // With a null error object nothing is reported to the base class.
                        if (windAdError != null) {
                            handleFailed(windAdError.getErrorCode(), windAdError.getMessage());
                        }
                    }

                    @Override
                    public void onRewardAdPlayStart(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onRewardAdPlayStart");
                        handleExposure();
                    }

                    @Override
                    public void onRewardAdPlayEnd(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onRewardAdPlayEnd");
                        // rewardSetting is the base class's field, separate from this.setting, and
                        // each use is null-checked.
                        if (rewardSetting != null) {
                            rewardSetting.onVideoComplete(sdkSupplier);
                        }
                    }

                    @Override
                    public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
                        // Playback errors are only logged and are not passed to handleFailed.
                        LogUtil.error(TAG + "onRewardAdPlayError" + windAdError.getMessage());
                    }

                    @Override
                    public void onRewardAdClosed(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onRewardAdClosed ");
                        if (rewardSetting != null) {
                            rewardSetting.adapterDidClosed(sdkSupplier);
                        }
                    }

                    @Override
                    public void onRewardAdClicked(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onRewardAdClicked");
                        handleClick();
                    }

                    @Override
                    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
                        // Any throwable raised by the setting's reward handler is swallowed so it
                        // does not propagate back into the SDK's callback.
                        try {
                            LogUtil.info(TAG + "onRewardAdRewarded");
                            if (rewardSetting != null) {
                                rewardSetting.onAdReward(sdkSupplier);
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
                // The listener is attached before loadAd, so every load callback is routed through
                // it.
                rewardVideoAd.loadAd();
            }

            @Override
            public void fail(String errorCode, String errorMsg) {
                handleFailed(errorCode, errorMsg);
            }
        });

    }

    @Override
    public void doShowAD() {
        try {
            // With no ad object nothing is shown and nothing is reported; an existing ad that is
            // not ready yet is reported as a "Reward not ready" failure. Exceptions from show are
            // ignored.
            if (rewardVideoAd != null) {
                if (rewardVideoAd.isReady()) {
                    rewardVideoAd.show(null);//options
                } else {
                    handleFailed(AdError.parseErr("", "Reward not ready"));
                    return;

                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void biddingSuccess(long winPrice, long secNotifyeCpm) {

    }

    @Override
    public void biddingFailed(String firstWinPlatformName, int fixedECpm, int realECpm, String msg) {

    }

    @Override
    public void thirdPlatformBiddingResult(boolean status, int priceCpmDouble) {

    }

    @Override
    public void doDestroy() {

        // Clearing the field after destroy makes isAdReady return false, getECPM return -1, and a
        // second doDestroy do nothing.
        if(rewardVideoAd != null){
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
    }

    @Override
    public int getECPM() {
        // The SDK's ecpm string is parsed only when an ad exists and the supplier's bidding value
        // equals 2; otherwise the result is -1. An empty string gives -1, and a value such as
        // "12.5" fails parseInt and also gives -1.
        if (rewardVideoAd != null && sdkSupplier.bidding == 2) {
            try {
                if (TextUtils.isEmpty(rewardVideoAd.getEcpm())) {
                    return -1;
                }
                return Integer.parseInt(rewardVideoAd.getEcpm());
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public boolean isAdReady() {
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }
}
