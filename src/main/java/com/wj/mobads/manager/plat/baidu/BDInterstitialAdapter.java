/*
 * Interstitial adapter built on the Baidu ExpressInterstitialAd API. doLoadAD runs
 * BDUtil.initBDAccount and, on success, creates the ad for the supplier's adspotId, attaches a
 * load listener and calls load(). Listener events become the base class's handleSucceed,
 * handleExposure, handleClick and handleFailed calls, while a close is passed to the
 * InterstitialCenter. doShowAD shows the ad on the current activity and doDestroy releases it.
 */
package com.wj.mobads.manager.plat.baidu;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.wj.mobads.manager.center.inter.InterstitialCenter;
import com.wj.mobads.manager.custom.InterstitialCustomAd;

import java.lang.ref.SoftReference;

public class BDInterstitialAdapter extends InterstitialCustomAd {

    /**
     * Created only after account initialization succeeds; null until then, which makes getECPM
     * return -1 and isAdReady return false.
     */
    private ExpressInterstitialAd expressInterstitialAd;
    private InterstitialCenter setting;

    public BDInterstitialAdapter(SoftReference<Activity> activityRef, InterstitialCenter setting) {
        super(activityRef, setting);
        this.setting = setting;
    }

    @Override
    public int getECPM() {
        // A price is read only in bidding mode 2, and -1 is returned when the ad is missing or its
        // level string does not parse.
        if (expressInterstitialAd != null && sdkSupplier.bidding == 2) {
            try {
                return Integer.parseInt(expressInterstitialAd.getECPMLevel());
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public boolean isAdReady() {
        return expressInterstitialAd != null && expressInterstitialAd.isReady();
    }

    @Override
    public void doShowAD() {
        if (expressInterstitialAd != null) {
            // Showing before a successful load does nothing because the field is still null.
            expressInterstitialAd.show(getActivity());
        }
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isSucceed, int winBid) {
    }

    @Override
    public void biddingSuccess(long winPrice, long lossPrice) {
    }

    @Override
    public void biddingFailed(String bidId, int reason, int highestPrice, String secondAdnName) {
    }

    @Override
    public void doLoadAD() {
        // With no supplier, nothing is loaded and neither success nor failure is reported.
        if(sdkSupplier != null){
            BDUtil.initBDAccount(this, new BDUtil.InitListener() {
                @Override
                public void fail(String code, String msg) {
                    handleFailed(code, msg);
                }

                @Override
                public void success() {
                    String mAdPlaceId = sdkSupplier.adspotId;
                    expressInterstitialAd = new ExpressInterstitialAd(getActivity(), mAdPlaceId);
                    // Cache, exposure-failure and landing-page-close events are received but
                    // ignored.
                    expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
                        public void onAdCacheFailed() {
                        }

                        public void onAdCacheSuccess() {
                        }

                        public void onAdClose() {
                            LogHelper.log(new StringBuilder(), TAG, "onAdClose");
                            // Closing only notifies the center; the ad object is kept until
                            // doDestroy.
                            if (setting != null) {
                                setting.adapterDidClosed(sdkSupplier);
                            }
                        }

                        public void onADLoaded() {
                            LogHelper.log(new StringBuilder(), TAG, "onADLoaded");
                            handleSucceed();
                        }

                        public void onAdFailed(int errorCode, String message) {
                            LogHelper.log(new StringBuilder(), TAG, "onAdFailed ，reason：" + message);
                            // Both onAdFailed and onNoAd pass the SDK's integer code straight to
                            // handleFailed, unlike the fixed string code used by the full-screen
                            // adapter.
                            handleFailed(errorCode, message);
                        }

                        public void onADExposed() {
                            LogHelper.log(new StringBuilder(), TAG, "onADExposed");
                            handleExposure();
                        }

                        public void onADExposureFailed() {
                        }

                        public void onAdClick() {
                            LogHelper.log(new StringBuilder(), TAG, "onAdClick");
                            handleClick();
                        }


                        public void onLpClosed() {
                        }

                        @Override
                        public void onNoAd(int errorCode, String message) {
                            handleFailed(errorCode, message);
                        }
                    });

                    expressInterstitialAd.load();
                }
            });

        }
    }

    @Override
    public void doDestroy() {
        // Nothing happens here if initialization never succeeded.
        if(expressInterstitialAd != null){
            expressInterstitialAd.destroy();
        }
    }
}
