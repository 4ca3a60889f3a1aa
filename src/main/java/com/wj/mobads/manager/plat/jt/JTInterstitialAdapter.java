/*
 * Loads and shows an interstitial ad through the SDK, and reports its events and bidding outcome
 * to the base class and to InterstitialCenter. doLoadAD first runs JTUtil.initAD. Only in that
 * success callback does it build a slot from the supplier's spot id and timeout, create the ad and
 * call loadAd. The listener maps SDK events onto handleSucceed, handleExposure, handleClick,
 * handleFailed and adapterDidClosed. The bidding data stored on load and the winNotified flag are
 * shared by doShowAD, biddingSuccess and biddingFailed, so that show skips its own win report once
 * biddingSuccess has made one.
 */
package com.wj.mobads.manager.plat.jt;

import android.app.Activity;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.interstitial.JuTuiInterstitialAd;
import com.jutui.ads.core.interstitial.JuTuiInterstitialListener;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;
import com.wj.mobads.manager.center.inter.InterstitialCenter;
import com.wj.mobads.manager.custom.InterstitialCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;

/**
 * @Description adapter for Interstitial ads.
 */
public class JTInterstitialAdapter extends InterstitialCustomAd {
    /**
     * May be null; the dismiss callback checks it before reporting closure.
     */
    private InterstitialCenter setting;
    private JuTuiInterstitialAd interstitialAD;
    /**
     * Set by onAdLoaded and null until a load succeeds; getECPM, doShowAD and the bidding
     * callbacks all read it.
     */
    private IJuTuiBiddingAdData juTuiBiddingAdData;
    /**
     * True once a win has been reported for the currently loaded ad.
     */
    private boolean winNotified;

    public JTInterstitialAdapter(SoftReference<Activity> activityRef, InterstitialCenter setting) {
        super(activityRef, setting);
        this.setting = setting;
    }

    @Override
    public void doLoadAD() {
        // Init failures go straight to handleFailed with JTUtil's code and message, and no slot is
        // ever built.
        JTUtil.initAD(this, new JTUtil.InitListener() {
            @Override
            public void fail(String code, String message) {
                handleFailed(code, message);
            }

            @Override
            public void success() {
                JuTuiAdSlot juTuiAdSlot = new JuTuiAdSlot.Builder()
                        .setSlotId(sdkSupplier.adspotId)
                        .setAdType(2)
                        .setFetchTime(sdkSupplier.timeout)
                        .build();

                // Built with the application context; the Activity is only passed later, to show.
                interstitialAD = new JuTuiInterstitialAd(getActivity().getApplicationContext(), juTuiAdSlot, new JuTuiInterstitialListener() {
                    @Override
                    public void onAdLoaded(IJuTuiBiddingAdData juTuiBiddingAdData) {
                        JTInterstitialAdapter.this.juTuiBiddingAdData = juTuiBiddingAdData;
                        // Reset on every load, so a win reported for an earlier ad does not
                        // suppress the report for this one.
                        winNotified = false;
                        handleSucceed();
                    }

                    @Override
                    public void onAdPresent() {
                        LogHelper.log(new StringBuilder(), TAG, " onAdPresent");
                        handleExposure();
                    }

                    @Override
                    public void onAdClicked() {
                        LogHelper.log(new StringBuilder(), TAG, " onAdClicked");
                        handleClick();
                    }

                    @Override
                    public void onAdDismissed() {
                        LogHelper.log(new StringBuilder(), TAG, " onAdDismissed");
                        // The ad is destroyed before closure is reported; the report is skipped
                        // when setting is null.
                        interstitialAD.destroy();
                        if (setting != null)
                            setting.adapterDidClosed(sdkSupplier);
                    }

                    @Override
                    public void onNoAd(AdError adError) {
                        // No-fill uses a fixed code and puts the SDK's own code and message into
                        // the message, joined by a full-width colon; for example, code 5 and
                        // message "x" give "5：x".
                        handleFailed("101101", adError.getCode() + "：" + adError.getMessage());
                    }

                    @Override
                    public void onShowError(AdError adError) {
                        // Show errors pass the SDK's code through unchanged, unlike no-fill.
                        handleFailed(adError.getCode(), adError.getMessage());
                    }
                });
                interstitialAD.loadAd();

            }
        });

    }

    @Override
    public boolean isAdReady() {
        // Ready only after loadAd has created the object and the SDK still reports it valid.
        return interstitialAD != null && interstitialAD.isValid();
    }

    @Override
    public void doShowAD() {
        // Any exception from show or from the win report is swallowed here.
        try {
            if (interstitialAD != null) {
                interstitialAD.show(getActivity());
            }
            // Showing also reports a win at the ad's own eCPM, unless a win was already reported.
            // This runs even when interstitialAD is null.
            if (juTuiBiddingAdData != null && !winNotified) {
                juTuiBiddingAdData.notifyWin(juTuiBiddingAdData.getEcpm());
                winNotified = true;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getECPM() {
        // Returns the SDK eCPM only when the ad exists, bid data has arrived and the supplier's
        // bidding mode is 2; every other case gives -1.
        if (interstitialAD != null) {
            if (juTuiBiddingAdData != null && sdkSupplier.bidding == 2) {
                return (int) juTuiBiddingAdData.getEcpm();
            }
        }
        return -1;
    }

    @Override
    public void doDestroy() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isWin, int losePrice) {

    }

    @Override
    public void biddingSuccess(long price, long secondPrice) {
        // Reports the win at the caller's price and sets winNotified, so a later doShowAD does not
        // report again; before any load the null data throws and the catch swallows it.
        try {
            juTuiBiddingAdData.notifyWin(price);
            winNotified = true;
        } catch (Exception e) {

        }
    }

    @Override
    public void biddingFailed(String adnId, int winnerEcpm, int reason, String ext) {
        try {
            // A loss is sent only for a loaded ad, and always with PRICE_FILTER; the passed reason
            // is only logged.
            if (interstitialAD != null && juTuiBiddingAdData != null) {
                DebugLog.logWarning("聚推竞价失败 竞胜方出价：" + winnerEcpm + "，聚推竞败原因：" + reason + "，竞胜方渠道id：" + adnId + "： " + ext);
                juTuiBiddingAdData.notifyLoss(winnerEcpm, IJuTuiBiddingAdData.LOSS_REASON.PRICE_FILTER, "");
            }
        } catch (Exception e) {

        }
    }
}
