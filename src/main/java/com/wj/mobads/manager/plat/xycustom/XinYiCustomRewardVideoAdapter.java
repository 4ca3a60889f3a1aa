/*
 * Loads and plays a rewarded video from the HY SDK, turning its callbacks into the base class's
 * load, exposure, click, reward and close reports. doLoadAD first calls XinYiCustomUtil.initAD,
 * and only on success is the HYRewardVideoAd created, given a listener and loaded. Reward and
 * close events go to rewardSetting, which comes from the base class, after a null check. doShowAD
 * plays the video only when it is loaded and an activity is still available.
 */
package com.wj.mobads.manager.plat.xycustom;

import android.app.Activity;

import com.hy.richmob.xy.HYRewardVideoAd;
import com.hy.richmob.xy.RewardVideoListener;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.center.reward.RewardSetting;
import com.wj.mobads.manager.custom.RewardCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;

public class XinYiCustomRewardVideoAdapter extends RewardCustomAd {


    /**
     * Null until init succeeds; every method that reads it checks for that first.
     */
    private HYRewardVideoAd rewardAd;

    public XinYiCustomRewardVideoAdapter(SoftReference<Activity> softReference, RewardSetting rewardSetting) {
        super(softReference, rewardSetting);


    }


    @Override
    public void doLoadAD() {
        XinYiCustomUtil.initAD(this, new XinYiCustomUtil.InitListener() {
            @Override
            public void fail(String intErrCode, String strErrMsg) {
                // Init failure ends the load through handleFailed, with the code and message from
                // the init step.
                handleFailed(intErrCode, strErrMsg);
            }

            @Override
            public void success() {
                // Built only after init, from the base class's activity and the supplier's ad spot
                // id.
                rewardAd = new HYRewardVideoAd(getActivity(), sdkSupplier.adspotId);
                rewardAd.setListener(new RewardVideoListener() {
                    @Override
                    public void onBeforeRequest() {

                    }

                    @Override
                    public void onLoaded() {
                        //如果有广告主返回就准备好展示了
                        LogHelper.log(new StringBuilder(), TAG, "onLoaded ");
                        handleSucceed();
                    }

                    @Override
                    public void onFailedToLoad(Exception e) {
                        DebugLog.logInfo(TAG + "onFailedToLoad : " + e.getMessage());
                        // Load failures are reported with the fixed code 101171 and the SDK's
                        // message.
                        handleFailed("101171", e.getMessage());

                    }

                    @Override
                    public void onRendered() {

                    }

                    @Override
                    public void onRenderFailed(Exception e) {
                        String extra = StringBuilderFactory.newBuilder(",激励视频广告显示错误 , extra ").append(e.getMessage()).toString();
                        LogHelper.log(new StringBuilder(), TAG, "onRenderFailed" + extra);
                        // A render failure is reported as a failure with code 101172, not as a
                        // closed ad.
                        handleFailed("101172", extra);
                    }

                    @Override
                    public void onShown() {

                        //显示成功
                        LogHelper.log(new StringBuilder(), TAG, "onShown");
                        handleExposure();
                    }

                    @Override
                    public void onClicked() {
                        //点击上报
                        LogHelper.log(new StringBuilder(), TAG, "onClicked");
                        handleClick();
                    }


                    @Override
                    public void onRewarded(String reward) {
                        //激励视频触发发放奖励
                        LogHelper.log(new StringBuilder(), TAG, " onRewarded");
                        if (rewardSetting != null) {
                            // The reward text from the SDK is not used; only the supplier is
                            // passed on.
                            rewardSetting.onAdReward(sdkSupplier);
                        }
                    }


                    @Override
                    public void onClosed() {
                        LogHelper.log(new StringBuilder(), TAG, "onClosed");
                        if (rewardSetting != null) {
                            // Reports the close for this supplier; nothing is sent if
                            // rewardSetting is null.
                            rewardSetting.adapterDidClosed(sdkSupplier);
                        }

                    }

                    @Override
                    public void onLeftApplication() {

                    }
                });

                // The listener is attached before load so that the callbacks for this request are
                // not lost.
                rewardAd.load();


            }
        });

    }


    @Override
    public boolean isAdReady() {
        // False until the SDK reports a loaded ad, including while init is still running.
        boolean isReady = rewardAd != null && rewardAd.isLoaded();
        return isReady;
    }

    @Override
    public void doShowAD() {
        try {
            // Both checks must pass: the ad must be loaded and getActivity must not be null,
            // because show needs an activity. If either check fails the call does nothing, and
            // exceptions from show are caught.
            if (rewardAd != null && rewardAd.isLoaded()) {
                if (getActivity() != null) {
                    rewardAd.show(getActivity());
                }
            }
        } catch (Exception e) {

        }

    }


    @Override
    public int getECPM() {
        int ecpm = -1;
        // The price is read only with bidding mode 2; any other mode gives -1. For example,
        // bidding 0 returns -1 even when the ad is loaded.
        if (rewardAd != null && sdkSupplier.bidding == 2) {
            ecpm = rewardAd.getPrice();
            return ecpm;
        }
        return ecpm;
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isReceivedWin, int price) {

    }


    @Override
    public void biddingSuccess(long adPrice, long winnerPrice) {
        try {
            if (rewardAd != null) {
                // Any exception from the win notice is caught and dropped.
                rewardAd.sendWinNotice();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void biddingFailed(String reason, int adPrice, int winnerPrice, String channel) {
        try {
            if (rewardAd != null) {
                // A loss is always sent with the fixed code 1002, and the arguments are not passed
                // on.
                rewardAd.sendLossNotice(1002);
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void doDestroy() {
        if (rewardAd != null) {
            // Does nothing if init never created the ad.
            rewardAd.destroy();
        }
    }

}
