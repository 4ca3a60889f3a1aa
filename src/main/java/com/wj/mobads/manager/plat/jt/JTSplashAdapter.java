/*
 * Connects the JuTui splash SDK to the SplashCustomAdapter lifecycle. doLoadAD first runs
 * JTUtil.initAD, then builds a full-screen slot, creates the JuTuiSplashAd and loads it, and the
 * SDK listener forwards each event to the base class's handle* methods. The bidding data received
 * on load is kept for getECPM and for win or loss notices, and winNotified makes sure only one win
 * is sent per loaded ad, whether it comes from biddingSuccess or doShowAD. doShowAD and getECPM
 * only act after a load has succeeded.
 */
package com.wj.mobads.manager.plat.jt;

import android.app.Activity;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;
import com.jutui.ads.core.splash.JuTuiSplashAd;
import com.jutui.ads.core.splash.JuTuiSplashListener;
import com.wj.mobads.manager.center.splash.SplashSetting;
import com.wj.mobads.manager.custom.SplashCustomAdapter;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.manager.utils.ScreenUtil;
import com.wj.mobads.manager.utils.WJUtil;

import java.lang.ref.SoftReference;

/**
 * 聚推开屏广告
 */
public class JTSplashAdapter extends SplashCustomAdapter {

    /**
     * Bidding data from onAdLoaded, used for the ECPM and for win or loss notices; null until the
     * first load succeeds.
     */
    private IJuTuiBiddingAdData juTuiBiddingAdData;
    private JuTuiSplashAd splashAd;
    /**
     * Whether notifyWin has already been sent for the current bidding data; cleared on each load
     * and set by biddingSuccess or doShowAD.
     */
    private boolean winNotified;

    public JTSplashAdapter(SoftReference<Activity> softReferenceActivity, SplashSetting splashSetting) {
        super(softReferenceActivity, splashSetting);
    }

    @Override
    public void biddingFailed(String winnerPlatform, int winnerPrice, int highestLossGdtEcpm, String lossMsg) {
        try {
            // A loss is sent only for a loaded ad, always with reason PRICE_FILTER and the
            // winner's price; the other arguments are only logged.
            if (splashAd != null && juTuiBiddingAdData != null) {
                DebugLog.logInfo("聚推竞价失败 竞胜方出价：" + winnerPrice + "" + highestLossGdtEcpm + "" + winnerPlatform + "" + lossMsg);
                juTuiBiddingAdData.notifyLoss(winnerPrice, IJuTuiBiddingAdData.LOSS_REASON.PRICE_FILTER, "");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void biddingSuccess(long winnerPrice, long loserPrice) {
        try {
            // Sends the given winning price and marks the win as sent, so doShowAD will not send a
            // second one at the ad's own ECPM.
            juTuiBiddingAdData.notifyWin(winnerPrice);
            winNotified = true;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void doDestroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public void doLoadAD() {
        // The platform SDK must be initialized before a slot is built; an init failure goes to
        // handleFailed and no load starts.
        JTUtil.initAD(this, new JTUtil.InitListener() {
            @Override
            public void fail(String errorCode, String errorMsg) {
                handleFailed(errorCode, errorMsg);
            }

            @Override
            public void success() {
                // The slot takes the current activity's screen height and width, and the
                // supplier's timeout becomes the fetch time.
                JuTuiAdSlot slot = new JuTuiAdSlot.Builder().
                        setSlotId(sdkSupplier.adspotId).
                        setAdType(5).
                        setHeight(ScreenUtil.getScreenHeightC(getActivity())).
                        setWidth(ScreenUtil.getScreenWidthC(getActivity())).
                        setFetchTime(sdkSupplier.timeout).
                        build();

                // The ad is created with the application context; the activity's container is only
                // supplied later, at show time.
                splashAd = new JuTuiSplashAd(getActivity().getApplicationContext(), slot, new JuTuiSplashListener() {
                    @Override
                    public void onAdPresent() {
                        LogHelper.log(new StringBuilder(), TAG, "onAdPresent");
                        //开屏展示
                        handleExposure();
                    }

                    @Override
                    public void onAdClicked() {
                        LogHelper.log(new StringBuilder(), TAG, "onAdClicked");
                        //开屏点击
                        handleClick();
                    }

                    @Override
                    public void onAdDismissed() {
                        //开屏时间结束，可以关闭
                        LogHelper.log(new StringBuilder(), TAG, "onAdDismissed");
                        // The ad is destroyed before the setting is told the adapter closed; the
                        // close notice is skipped when mSplashSetting is null.
                        splashAd.destroy();
                        if (mSplashSetting != null){
                            mSplashSetting.adapterDidClose(sdkSupplier);
                        }
                    }

                    @Override
                    public void onNoAd(AdError adError) {
                        //开屏加载失败
                        handleFailed("", adError.getCode() + "" + adError.getMessage());
                    }

                    @Override
                    public void onShowError(AdError adError) {
                        //开屏展示失败
                        handleFailed(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(IJuTuiBiddingAdData adData) {
                        LogHelper.log(new StringBuilder(), TAG, "onAdLoaded ");
                        // The data is stored and the win flag cleared before handleSucceed, so
                        // anything reacting to success reads this ad's ECPM.
                        juTuiBiddingAdData = adData;
                        winNotified = false;
                        handleSucceed();
                    }
                });

                splashAd.loadAd();
            }
        });
    }

    @Override
    public void doShowAD() {
        try {
            // Shows only while the activity, checked through WJUtil, is still alive.
            if (splashAd != null && !WJUtil.isActivityDestroyed(softReferenceActivity)) {
                splashAd.show(adContainer);
            }
            // When no bidding result has sent a win, showing counts as one at the ad's own ECPM,
            // e.g. ECPM 300 gives notifyWin(300).
            if (juTuiBiddingAdData != null && !winNotified) {
                juTuiBiddingAdData.notifyWin(juTuiBiddingAdData.getEcpm());
                winNotified = true;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getECPM() {
        // A price is reported only when bidding is 2; with bidding 1 and ECPM 500 this returns -1.
        if (splashAd != null && juTuiBiddingAdData != null && sdkSupplier.bidding == 2) {
            return (int) juTuiBiddingAdData.getEcpm();
        }
        return -1;
    }

    @Override
    public boolean isAdReady() {
        return splashAd != null && splashAd.isValid();
    }

    /**
     * Results from third-party bidding are not passed on to the SDK.
     */
    @Override
    public void thirdPlatformBiddingResult(boolean win, int price) {

    }
}
