/*
 * Loads and shows an interstitial ad from the HY SDK for the mediation layer, and maps the SDK's
 * callbacks onto the base class's handle methods for success, failure, exposure and click. Loading
 * has two stages: XinYiCustomUtil.initAD runs first, and only its success callback builds the
 * HYInterstitialAd, attaches the listener and calls load. isAdReady, doShowAD, getECPM, the
 * bidding notices and doDestroy all read the interstitialAd field, which stays null until
 * initialization succeeds, so each of them checks for null first.
 */
package com.wj.mobads.manager.plat.xycustom;

import android.app.Activity;

import com.hy.richmob.xy.HYInterstitialAd;
import com.hy.richmob.xy.Listener;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.center.inter.InterstitialCenter;
import com.wj.mobads.manager.custom.InterstitialCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;

import java.lang.ref.SoftReference;

public class XinYiCustomInterstitialAdapter extends InterstitialCustomAd {

    /**
     * Kept here so onClosed can tell the center that this supplier's ad closed; it may be null,
     * which onClosed checks.
     */
    private InterstitialCenter setting;

    /**
     * Stays null until initAD reports success; the methods below depend on it being set.
     */
    private HYInterstitialAd interstitialAd;

    public XinYiCustomInterstitialAdapter(SoftReference<Activity> softReference, InterstitialCenter setting) {
        super(softReference, setting);
        this.setting = setting;

    }


    @Override
    public void doLoadAD() {
        XinYiCustomUtil.initAD(this, new XinYiCustomUtil.InitListener() {
            @Override
            public void fail(String intErrCode, String strErrMsg) {
                // An init failure is reported through the same handleFailed path as a load
                // failure, and no ad object is created in that case.
                handleFailed(intErrCode, strErrMsg);
            }

            @Override
            public void success() {
                // Built only after init succeeds, from the activity held by the base class and the
                // ad spot id in the supplier config.
                interstitialAd = new HYInterstitialAd(getActivity(), sdkSupplier.adspotId);
                interstitialAd.setListener(new Listener() {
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
                        // The fixed code 101171 marks a load failure, and the SDK exception's
                        // message is passed as the text.
                        handleFailed("101171", e.getMessage());

                    }

                    @Override
                    public void onRendered() {

                    }

                    @Override
                    public void onRenderFailed(Exception e) {
                        String extra = StringBuilderFactory.newBuilder(",插屏广告显示错误 , extra ").append(e.getMessage()).toString();
                        LogHelper.log(new StringBuilder(), TAG, "onRenderFailed" + extra);
                        // A render failure is reported as a failure with its own fixed code 101172
                        // and the prefixed message built above.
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
                        //关闭了
                        LogHelper.log(new StringBuilder(), TAG, " onClosed");
                        if (setting != null) {
                            setting.adapterDidClosed(sdkSupplier);
                        }
                    }
                });

                // The listener is attached before load so that the callbacks for this request
                // reach it.
                interstitialAd.load();
            }
        });
    }


    @Override
    public boolean isAdReady() {
        // True only after the SDK reports the ad loaded; false while init or load is still
        // pending.
        boolean isReady = interstitialAd != null && interstitialAd.isLoaded();
        return isReady;
    }

    @Override
    public void doShowAD() {
        if (interstitialAd != null) {
            // Does nothing if init never succeeded.
            interstitialAd.show(getActivity());
        }

    }


    @Override
    public int getECPM() {
        int ecpm = -1;
        // The price is read from the SDK only when the supplier's bidding mode is 2; any other
        // mode, or a missing ad, gives -1. For example, bidding 1 returns -1 even after a load.
        if (interstitialAd != null && sdkSupplier.bidding == 2) {
            ecpm = interstitialAd.getPrice();
            return ecpm;
        }
        return ecpm;
    }


    @Override
    public void doDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isReceivedWin, int price) {

    }


    @Override
    public void biddingSuccess(long adPrice, long winnerPrice) {
        try {
            if (interstitialAd != null) {
                // The win notice goes to the SDK, and any exception it throws is caught and
                // dropped so the bidding flow continues.
                interstitialAd.sendWinNotice();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void biddingFailed(String reason, int adPrice, int winnerPrice, String channel) {
        try {
            if (interstitialAd != null) {
                // A loss is reported with the fixed code 1002 whatever the reason or prices passed
                // in; none of the arguments are forwarded.
                interstitialAd.sendLossNotice(1002);
            }
        } catch (Exception e) {

        }
    }

}
