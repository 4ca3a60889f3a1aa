/*
 * Full-screen video adapter that loads and shows one ad through the Baidu FullScreenVideoAd API.
 * doLoadAD first runs BDUtil.initBDAccount, and only its success path builds the ad object,
 * attaches a listener and calls load(). The SDK listener turns SDK events into the base class's
 * handle calls (loaded, cached, exposure, click, failure) and forwards close, skip and completion
 * to the FullScreenCenter. Until initialization succeeds the ad field stays null, so getECPM
 * returns -1, isAdReady returns false and doShowAD does nothing.
 */
package com.wj.mobads.manager.plat.baidu;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.wj.mobads.manager.center.full.FullScreenCenter;
import com.wj.mobads.manager.custom.FullScreenCustomAd;
import com.wj.mobads.manager.model.StringUtil;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;

public class BDFullScreenVideoAdapter extends FullScreenCustomAd {

    /**
     * Set only inside the init success callback; every method outside that callback checks it for
     * null first.
     */
    private FullScreenVideoAd mFullScreenVideoAd;
    private FullScreenCenter setting;

    public BDFullScreenVideoAdapter(SoftReference<Activity> activityRef, FullScreenCenter setting) {
        super(activityRef, setting);
        this.setting = setting;
    }

    @Override
    public int getECPM() {
        // A price is read only when the supplier's bidding mode is 2; the level comes back as a
        // string, so a non-numeric or null value makes parseInt throw and the method returns -1,
        // as it does in every other case.
        if (mFullScreenVideoAd != null && sdkSupplier.bidding == 2) {
            try {
                return Integer.parseInt(mFullScreenVideoAd.getECPMLevel());
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public boolean isAdReady() {
        return mFullScreenVideoAd != null && mFullScreenVideoAd.isReady();
    }

    @Override
    public void doShowAD() {
        // Anything thrown by the SDK during show is caught and reported through handleFailed.
        try {
            // Readiness is only logged: show() is still called whenever the ad object exists, even
            // if isReady is false.
            boolean isReady = mFullScreenVideoAd != null && mFullScreenVideoAd.isReady();
            DebugLog.logError(TAG + "-doShowAD- isReady = " + isReady);
            if (mFullScreenVideoAd != null) {
                mFullScreenVideoAd.show();
            }
        } catch (Throwable e) {
            // The message is "doShowAD" followed directly by the throwable's toString, with no
            // separator.
            handleFailed("101031", StringUtil.concat("doShowAD", String.valueOf(e)));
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
        BDUtil.initBDAccount(this, new BDUtil.InitListener() {
            @Override
            public void fail(String code, String msg) {
                handleFailed(code, msg);
            }

            @Override
            public void success() {
                // The last constructor argument comes from the BDManager singleton's
                // fullScreenUseSurfaceView setting.
                mFullScreenVideoAd = new FullScreenVideoAd(getActivity(), sdkSupplier.adspotId, new FullScreenVideoAd.FullScreenVideoAdListener() {
                    @Override
                    public void onAdShow() {
                        LogHelper.log(new StringBuilder(), TAG, "onAdShow");
                        handleExposure();
                    }

                    @Override
                    public void onAdClick() {
                        LogHelper.log(new StringBuilder(), TAG, "onAdClick");
                        handleClick();
                    }

                    @Override
                    public void onAdClose(float playScale) {
                        DebugLog.logInfo(TAG + "onAdClose，playScale = " + playScale);
                        if (setting != null) {
                            setting.adapterDidClosed(sdkSupplier);
                        }
                    }

                    @Override
                    public void playCompletion() {
                        LogHelper.log(new StringBuilder(), TAG, "playCompletion");
                        if (setting != null) {
                            setting.adapterVideoComplete(sdkSupplier);
                        }
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                        LogHelper.log(new StringBuilder(), TAG, "onVideoDownloadSuccess");
                        // A finished video download is reported as cached, separately from the
                        // load success reported in onAdLoaded.
                        handleCached();
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        // A failed download is only logged; nothing is reported to the base class.
                        DebugLog.logDebug(TAG + "onVideoDownloadFailed");
                    }

                    @Override
                    public void onAdLoaded() {
                        LogHelper.log(new StringBuilder(), TAG, "onAdLoaded");
                        handleSucceed();
                    }

                    @Override
                    public void onAdFailed(String message) {
                        String popErr = StringUtil.concat("onAdFailed", message);
                        // Every SDK load failure uses code 101031, with the SDK message prefixed
                        // by "onAdFailed".
                        handleFailed("101031", popErr);
                    }

                    @Override
                    public void onAdSkip(float playScale) {
                        DebugLog.logInfo(TAG + "onAdSkip，playScale = " + playScale);
                        if (setting != null) {
                            setting.adapterVideoSkipped(sdkSupplier);
                        }
                    }
                }, BDManager.getInstance().fullScreenUseSurfaceView);
                // The listener is supplied in the constructor, so it is in place before load()
                // starts.
                mFullScreenVideoAd.load();
            }
        });
    }

    @Override
    public void doDestroy() {
    }
}
