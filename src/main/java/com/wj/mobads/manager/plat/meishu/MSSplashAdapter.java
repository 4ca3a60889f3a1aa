/*
 * Loads and shows a splash ad through the Hy ad SDK for one supplier slot, reporting results to
 * the SplashCustomAd base through handleSucceed, handleFailed, handleClick and handleExposure.
 * doLoadAD first runs MSUtil.initAD, and only its success callback builds the full-screen slot and
 * starts the load. The loaded ISplashAd is kept in splashAd, which getECPM, isAdReady, doShowAD
 * and both bidding notices read. Until a load has stored a non-null ad, showing and bidding
 * notices do nothing. Close events go to the SplashSetting rather than the base.
 */
package com.wj.mobads.manager.plat.meishu;

import android.app.Activity;

import com.hy.richmob.ms.core.ad.HyAdSlot;
import com.hy.richmob.ms.core.ad.splash.ISplashAd;
import com.hy.richmob.ms.core.ad.splash.SplashAdEventLoader;
import com.hy.richmob.ms.core.ad.splash.SplashAdLoadListener;
import com.hy.richmob.ms.core.ad.splash.SplashInteractionListener;
import com.hy.richmob.ms.core.utils.AdError;
import com.wj.mobads.manager.center.splash.SplashSetting;
import com.wj.mobads.manager.custom.SplashCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.ScreenUtil;
import com.wj.mobads.manager.utils.WJUtil;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MSSplashAdapter extends SplashCustomAd {
    /**
     * Set in onLoadSuccess, even when the SDK hands back null; every later method checks it for
     * null before use.
     */
    private ISplashAd splashAd;

    public MSSplashAdapter(SoftReference<Activity> weakReference, SplashSetting setting) {
        super(weakReference, setting);
    }

    @Override
    public void doLoadAD() {
        // Initialization must finish before any request, because the slot is built only inside
        // success; an init failure is passed on to handleFailed with its code and message
        // unchanged.
        MSUtil.initAD(this, new MSUtil.InitMSListener() {
            @Override
            public void success() {
                // The slot asks for the full screen size of the current activity, so getActivity
                // must still return a live activity when init succeeds.
                int w = ScreenUtil.getScreenWidthC(getActivity());
                int h = ScreenUtil.getScreenHeightC(getActivity());
                // The supplier timeout is given to the loader as its last argument, not set on the
                // slot.
                int timeout = sdkSupplier.timeout;

                // Exactly one ad is fetched, the skip button stays visible and video starts muted.
                HyAdSlot slot = new HyAdSlot.Builder()
                        .setPid(sdkSupplier.adspotId)
                        .setFetchCount(1)
                        .setWidth(w)
                        .setHeight(h)
                        .setIsHideSkipBtn(false)
                        .setVideoMute(true)
                        .build();

                // The loader is given the application context rather than the activity; the
                // activity matters again only at show time, through adContainer.
                new SplashAdEventLoader(
                        getActivity().getApplicationContext(),
                        slot,
                        new SplashAdLoadListener() {

                            @Override
                            public void onLoadFail(AdError error) {
                                // Code and message are joined with no separator, so code 40001
                                // with message "no fill" is reported as "40001no fill", with an
                                // empty error id.
                                handleFailed("", error.getCode() + "" + error.getMessage());
                            }

                            @Override
                            public void onLoadSuccess(ISplashAd ad) {
                                // The field is assigned before the null check, so a null result
                                // also replaces any ad kept from an earlier load.
                                splashAd = ad;
                                if (ad == null) {
                                    handleFailed("", "splash ad is null");
                                    return;
                                }
                                // Timer, tick and skip events are ignored; only click, exposure
                                // and close are forwarded.
                                ad.setInteractionListener(new SplashInteractionListener() {
                                    @Override
                                    public void onTimeOver() {

                                    }

                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onSkip() {

                                    }

                                    @Override
                                    public void onAdClicked() {
                                        LogHelper.log(new StringBuilder(), TAG, "onAdClicked");
                                        handleClick();
                                    }

                                    @Override
                                    public void onAdExposure() {
                                        LogHelper.log(new StringBuilder(), TAG, "onAdExposure");
                                        handleExposure();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        LogHelper.log(new StringBuilder(), TAG, "onAdClosed");
                                        // Close is sent to the setting, not to the base, and is
                                        // skipped when no setting was given.
                                        if (mSplashSetting != null) {
                                            mSplashSetting.adapterDidClose(sdkSupplier);
                                        }
                                    }
                                });

                                // Success is reported as soon as the listener is attached, before
                                // onRenderSuccess arrives, so the ad counts as loaded once its
                                // data is in.
                                handleSucceed();
                            }

                            @Override
                            public void onRenderSuccess(ISplashAd ad) {

                            }

                            // A failure after loading is reported the same way as a load failure;
                            // the source value is not used.
                            @Override
                            public void onAdFail(ISplashAd ad, AdError error, int source) {
                                handleFailed("", error.getCode() + "" + error.getMessage());
                            }
                        },
                        timeout
                ).loadAd();
            }

            @Override
            public void fail(String code, String msg) {
                /**
                 * 初始化失败
                 */
                handleFailed(code, msg);
            }
        });
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isWin, int winnerPrice) {

    }

    @Override
    public void biddingSuccess(long costPrice, long adn_floor) {
        // The win notice carries an empty map; any exception it throws is caught and ignored.
        try {
            if (splashAd != null) {
                HashMap<String, Object> map = new HashMap<>();
                splashAd.sendWinNotification(map);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void biddingFailed(String dsp_id, int lossReason, int winnerPrice, String lurl) {
        // Sent only when an ad was loaded; any exception from the log line or the SDK call is
        // caught and ignored.
        try {
            if (splashAd != null) {
                DebugLog.logWarning("美数竞价失败 竞胜方出价：" + lossReason + "" + winnerPrice + "" + dsp_id + "" + lurl);
                HashMap<String, Object> map = new HashMap<>();
                map.put("lossReason", 1);
                map.put("", "2");
                splashAd.sendLossNotification(map);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getECPM() {
        // A price is read only for suppliers whose bidding mode is 2; the SDK's ecpm text is
        // parsed as an int, so "350" gives 350, while a null ad, another mode, missing data or
        // text such as "3.5" all give -1.
        if (splashAd != null && sdkSupplier.bidding == 2) {
            try {
                return Integer.parseInt(splashAd.getData().getEcpm());
            } catch (Exception e) {
            }
        }
        return -1;
    }

    @Override
    public void doShowAD() {
        if (splashAd != null) {
            // Showing is skipped without any report when WJUtil finds the activity destroyed, so
            // the ad stays unshown.
            if (!WJUtil.isActivityDestroyed(softReferenceActivity)){
                splashAd.showAd(adContainer);
            }
        }
    }

    @Override
    public boolean isAdReady() {
        // Ready needs both a stored ad and the SDK's own validity check, so an ad the SDK no
        // longer finds valid reports false.
        return splashAd != null && splashAd.isAdValid();
    }

    @Override
    public void doDestroy() {

    }
}
