/*
 * Loads a splash ad from the HY SDK and shows it in the container held by SplashCustomAd,
 * reporting SDK events through the base class's handle methods. doLoadAD calls
 * XinYiCustomUtil.initAD first, and its success callback creates the HYSplashAd, attaches the
 * listener and starts the load. The close event goes to mSplashSetting, which comes from the base
 * class. Showing, pricing, bidding notices and destroy all act on splashAd only after checking
 * that it is not null.
 */
package com.wj.mobads.manager.plat.xycustom;

import android.app.Activity;

import com.hy.richmob.xy.HYSplashAd;
import com.hy.richmob.xy.Listener;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.center.splash.SplashSetting;
import com.wj.mobads.manager.custom.SplashCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.manager.utils.WJUtil;

import java.lang.ref.SoftReference;

public class XinYiCustomSplashAdapter extends SplashCustomAd {


    /**
     * Set in the init success callback and null before that.
     */
    private HYSplashAd splashAd;

    public XinYiCustomSplashAdapter(SoftReference<Activity> softReference, SplashSetting splashSetting) {
        super(softReference, splashSetting);
    }

    @Override
    public void doLoadAD() {
        XinYiCustomUtil.initAD(this, new XinYiCustomUtil.InitListener() {
            @Override
            public void fail(String intErrCode, String strErrMsg) {
                // Init failure skips creating the ad and is reported through handleFailed.
                handleFailed(intErrCode, strErrMsg);
            }

            @Override
            public void success() {
                // Uses the base class's activity and the supplier's ad spot id.
                splashAd = new HYSplashAd(getActivity(), sdkSupplier.adspotId);
                splashAd.setListener(new Listener() {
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
                        // A load failure carries the fixed code 101171 and the SDK message.
                        handleFailed("101171", e.getMessage());
                    }

                    @Override
                    public void onRendered() {

                    }

                    @Override
                    public void onRenderFailed(Exception e) {
                        String extra = StringBuilderFactory.newBuilder(",开屏广告显示错误 , extra ").append(e.getMessage()).toString();
                        LogHelper.log(new StringBuilder(), TAG, "onRenderFailed" + extra);
                        // A failed render is reported as a failure with the fixed code 101172 and
                        // the prefixed text built above.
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
                    public void onLeftApplication() {

                    }

                    @Override
                    public void onClosed() {
                        LogHelper.log(new StringBuilder(), TAG, "onClosed");
                        // For a splash, close is reported to the controller; if mSplashSetting is null,
                        // nothing is forwarded.
                        if (mSplashSetting != null) {
                            mSplashSetting.adapterDidClose(sdkSupplier);
                        }
                    }
                });

                // The load starts only after the listener is set, so the callbacks for this
                // request reach it.
                splashAd.load();
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // True only once the SDK says the ad is loaded.
        boolean isReady = splashAd != null && splashAd.isLoaded();
        return isReady;
    }

    @Override
    public void doShowAD() {

        // The ad is shown into adContainer only if it exists and WJUtil reports that the
        // soft-referenced activity is not destroyed; otherwise nothing happens. isLoaded is not
        // checked here.
        if (splashAd != null && !WJUtil.isActivityDestroyed(softReferenceActivity)) {
            splashAd.show(adContainer);
        }

    }

    @Override
    public void thirdPlatformBiddingResult(boolean isReceivedWin, int price) {

    }

    @Override
    public int getECPM() {
        int ecpm = -1;
        // The price is taken from the SDK only in bidding mode 2. For example, mode 1 returns -1
        // even after a load.
        if (splashAd != null && sdkSupplier.bidding == 2) {
            ecpm = splashAd.getPrice();
            return ecpm;
        }
        return ecpm;
    }

    @Override
    public void doDestroy() {
        if (splashAd != null) {
            // Does nothing if init never succeeded.
            splashAd.destroy();
        }

    }


    @Override
    public void biddingSuccess(long adPrice, long winnerPrice) {
        try {
            if (splashAd != null) {
                // Exceptions from the win notice are caught so the bidding flow is not
                // interrupted.
                splashAd.sendWinNotice();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void biddingFailed(String reason, int adPrice, int winnerPrice, String channel) {
        try {
            if (splashAd != null) {
                // The loss notice always uses the fixed code 1002 and ignores the reason, prices
                // and channel.
                splashAd.sendLossNotice(1002);
            }
        } catch (Exception e) {

        }

    }

}
