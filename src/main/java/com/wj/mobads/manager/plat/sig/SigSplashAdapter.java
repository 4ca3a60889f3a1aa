/*
 * Adapts the Sigmob splash ad to the shared splash adapter contract. After SigUtil.initSig reports
 * that the SDK is started, doLoadAD builds a request from the placement id alone, creates a
 * WindSplashAD with a listener and loads it. The listener maps load, show, click, skip and close
 * events to the base class's handle* methods and to mSplashSetting. The ad kept in splashAd is
 * shown into adContainer by doShowAD and released by doDestroy, and getECPM and isAdReady read it;
 * the bidding callbacks do nothing.
 */
package com.wj.mobads.manager.plat.sig;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.wj.mobads.manager.center.splash.SplashSetting;
import com.wj.mobads.manager.custom.SplashCustomAdapter;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.LogUtil;

import java.lang.ref.SoftReference;

public class SigSplashAdapter extends SplashCustomAdapter {
    /**
     * Set only in the init success callback; it stays null if the SDK failed to start, and it is
     * cleared by doDestroy.
     */
    private WindSplashAD splashAd;

    public SigSplashAdapter(SoftReference<Activity> activity, SplashSetting setting) {
        super(activity, setting);
    }

    @Override
    public void doLoadAD() {
        SigUtil.initSig(this, new SigUtil.InitListener() {
            @Override
            public void success() {
                // Only the placement id is supplied; the other two request arguments are passed as
                // null.
                WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(sdkSupplier.adspotId,
                        null,
                        null);
                // Auto-hide stays enabled, so the SDK is left to hide the splash view itself when
                // the ad ends.
                windSplashAdRequest.setDisableAutoHideAd(false);
                splashAd = new WindSplashAD(windSplashAdRequest
                        , new WindSplashADListener() {
                    @Override
                    public void onSplashAdLoadSuccess(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onSplashAdLoadSuccess ");
                        handleSucceed();
                    }

                    @Override
                    public void onSplashAdLoadFail(WindAdError error, String placementId) {
                        LogUtil.info(TAG + "onSplashAdLoadFail reason:" + (error != null ? error.getMessage() : ""));
                        // A null error is logged with an empty reason and is not reported to the
                        // base class.
                        if (error != null) {
                            handleFailed(error.getErrorCode(), error.getMessage());
                        }
                    }

                    @Override
                    public void onSplashAdShow(String placementId) {
                        handleExposure();
                    }

                    @Override
                    public void onSplashAdClose(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onSplashAdClose");
                        // Close and skip are passed to the setting as separate events, each
                        // guarded against a null setting.
                        if (mSplashSetting != null) {
                            mSplashSetting.adapterDidClose(sdkSupplier);
                        }
                    }

                    @Override
                    public void onSplashAdSkip(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onSplashAdSkip");
                        if (mSplashSetting != null) {
                            mSplashSetting.adapterDidSkip(sdkSupplier);
                        }
                    }

                    @Override
                    public void onSplashAdShowError(WindAdError error, String placementId) {
                        LogUtil.info(TAG + "onSplashAdShowError reason:" + (error != null ? error.getMessage() : ""));
                        // Show errors go through the same handleFailed path as load failures,
                        // again only when the error object is non-null.
                        if (error != null) {
                            handleFailed(error.getErrorCode(), error.getMessage());
                        }
                    }

                    @Override
                    public void onSplashAdClick(String placementId) {
                        LogHelper.log(new StringBuilder(), TAG, "onSplashAdClick ");
                        handleClick();
                    }
                });
                splashAd.loadAd();
            }

            @Override
            public void fail(String errorCode, String errorMsg) {
                handleFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void doShowAD() {
        // Showing is skipped without any report when no ad exists or it is not ready yet.
        if(splashAd != null && splashAd.isReady()){
            splashAd.show(adContainer);
        }
    }

    @Override
    public void thirdPlatformBiddingResult(boolean status, int fixedECPM) {

    }

    @Override
    public void doDestroy() {
        // After destroy the field is nulled, so isAdReady is false and a repeated doDestroy does
        // nothing.
        if(splashAd != null){
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public int getECPM() {
        // Same rule as the reward adapter: the ecpm string is parsed only for bidding value 2, and
        // empty or non-integer text gives -1.
        if(splashAd != null && sdkSupplier.bidding == 2){
            try {
                if (TextUtils.isEmpty(splashAd.getEcpm())) {
                    return -1;
                }
                return Integer.parseInt(splashAd.getEcpm());
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public boolean isAdReady() {
        return splashAd != null && splashAd.isReady();
    }

    @Override
    public void biddingSuccess(long winPrice, long secNotifyeCpm) {

    }

    @Override
    public void biddingFailed(String firstWinPlatformName, int fixedECpm, int realECpm, String msg) {

    }
}
