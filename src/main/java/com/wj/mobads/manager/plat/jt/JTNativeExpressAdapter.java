/*
 * Loads one native express ad, lets the SDK render it, and attaches the rendered view when shown.
 * doLoadAD fails at once if setting is null. Otherwise it runs JTUtil.initAD, and in the success
 * callback it builds a slot with NativeCenter's express width and height and a one-ad limit, then
 * calls loadAd. The first ad in the result is rendered at once. Only onRenderSuccess stores the
 * view, hands it to setNEView and calls handleSucceed, so load success is reported only after
 * rendering. isAdReady, doShowAD, getECPM and the bidding callbacks read the stored item and view,
 * and doDestroy clears them along with the loader.
 */
package com.wj.mobads.manager.plat.jt;

import android.app.Activity;
import android.view.View;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;
import com.jutui.ads.core.nativeex.JuTuiNativeExpressADListener;
import com.jutui.ads.core.nativeex.JuTuiNativeExpressAd;
import com.jutui.ads.core.nativeex.JuTuiNativeExpressAdLoadListener;
import com.jutui.ads.core.nativeex.NativeExpressAd;
import com.wj.mobads.manager.center.nati.NativeCenter;
import com.wj.mobads.manager.custom.CustomRender;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;
import java.util.List;

public class JTNativeExpressAdapter extends CustomRender {
    /**
     * Checked for null at the start of doLoadAD, so the callbacks below use it without further
     * checks.
     */
    private final NativeCenter setting;
    private JuTuiNativeExpressAd expressAd;
    /**
     * The single loaded ad; it supplies the eCPM and receives the win and loss reports.
     */
    private NativeExpressAd expressAdItem;
    /**
     * Null until rendering succeeds, and cleared again by doDestroy.
     */
    private View expressAdView;

    public JTNativeExpressAdapter(SoftReference<Activity> activityRef, NativeCenter setting) {
        super(activityRef, setting);
        this.setting = setting;
    }

    @Override
    public void doLoadAD() {
        // The slot needs the express width and height from setting, so loading cannot go on
        // without it.
        if (setting == null) {
            handleFailed("101101", "native setting is null");
            return;
        }

        JTUtil.initAD(this, new JTUtil.InitListener() {
            @Override
            public void fail(String code, String message) {
                handleFailed(code, message);
            }

            @Override
            public void success() {
                JuTuiAdSlot juTuiAdSlot = new JuTuiAdSlot.Builder()
                        .setSlotId(sdkSupplier.adspotId)
                        .setAdType(1)
                        .setFetchTime(sdkSupplier.timeout)
                        .setWidth(setting.getExpressViewWidth())
                        .setHeight(setting.getExpressViewHeight())
                        .setMaxAdNum(1) //设置单次广告请求的最大数量
                        .build();

                // Unlike the other adapters here, this one passes the Activity itself, not the
                // application context.
                expressAd = new JuTuiNativeExpressAd(getActivity(), juTuiAdSlot, new JuTuiNativeExpressAdLoadListener() {
                    @Override
                    public void onAdLoadFail(AdError adError) {
                        handleFailed("101101", adError.getMessage());
                    }

                    @Override
                    public void onAdLoadSuccess(List<NativeExpressAd> list) {
                        // Only the first ad is used, in line with setMaxAdNum(1); an empty or null
                        // list, or a null first entry, is a load failure under the same code as an
                        // SDK load error.
                        if (list == null || list.isEmpty() || list.get(0) == null) {
                            handleFailed("101101", "native ad is null");
                            return;
                        }

                        expressAdItem = list.get(0);

                        // Rendering starts right away, which is why render() does nothing.
                        expressAdItem.render(new JuTuiNativeExpressADListener() {
                            @Override
                            public void onRenderSuccess(View view) {
                                LogHelper.log(new StringBuilder(), TAG, "onRenderSuccess");
                                // The view is taken from the ad item, not from the callback's view
                                // argument.
                                expressAdView = expressAdItem.getExpressAdView();

                                setNEView(expressAdView);
                                // handleSucceed runs only after rendering, so an ad that loads but
                                // fails to render is reported only as a failure.
                                handleSucceed();
                                setting.adapterRenderSuccess(sdkSupplier);

                            }

                            @Override
                            public void onRenderFail(AdError adError) {
                                LogHelper.log(new StringBuilder(), TAG, "onShowError");
                                // The center hears of the render failure first; then the load
                                // fails and any added view is removed.
                                setting.adapterRenderFailed(sdkSupplier);
                                handleFailed("101102", adError.getMessage());
                                removeADView();
                            }

                            @Override
                            public void onAdPresent() {
                                LogHelper.log(new StringBuilder(), TAG, "onAdPresent");
                                handleExposure();
                            }

                            @Override
                            public void onAdClicked() {
                                LogHelper.log(new StringBuilder(), TAG, "onAdClicked");
                                handleClick();
                            }

                            @Override
                            public void onAdClosed(View view) {
                                LogHelper.log(new StringBuilder(), TAG, "onAdClose");
                                // Closure is reported before the view is taken down.
                                setting.adapterDidClosed(sdkSupplier);
                                removeADView();
                            }
                        });
                    }
                });
                expressAd.loadAd();
            }
        });

    }

    @Override
    public void render() {
        // 聚推sdk无需主动render，render成功会在onRenderSuccess中回调
    }

    @Override
    public boolean isAdReady() {
        // All three must hold: a loaded item, SDK validity and a rendered view.
        return expressAdItem != null && expressAdItem.isValid() && expressAdView != null;
    }

    @Override
    public void doShowAD() {
        try {
            // Any exception while attaching the view is swallowed.
            addADView(expressAdView);
        } catch (Exception e) {

        }

    }

    @Override
    public int getECPM() {
        // -1 unless an item has loaded and the supplier's bidding mode is 2.
        if (expressAdItem != null && sdkSupplier.bidding == 2) {
            return (int) expressAdItem.getEcpm();
        }
        return -1;
    }

    @Override
    public void doDestroy() {
        // Each reference is set to null after destroy, so a second call does nothing and isAdReady
        // turns false; any Throwable is swallowed.
        try {
            if (expressAdItem != null) {
                expressAdItem.destroy();
                expressAdItem = null;
            }
            if (expressAd != null) {
                expressAd.destroy();
                expressAd = null;
            }
            expressAdView = null;
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isWin, int losePrice) {

    }

    @Override
    public void biddingSuccess(long price, long secondPrice) {
        try {
            // No win flag is kept here; with no loaded item the call throws inside the try and
            // nothing is reported.
            expressAdItem.notifyWin(price);
        } catch (Exception e) {

        }
    }

    @Override
    public void biddingFailed(String adnId, int winnerEcpm, int reason, String ext) {
        try {
            // The loss reason is always PRICE_FILTER; the passed reason is only logged.
            if (expressAdItem != null) {
                DebugLog.logWarning("聚推信息流竞价失败 竞胜方出价：" + winnerEcpm + "，聚推竞败原因：" + reason + "，竞胜方渠道id：" + adnId + "： " + ext);
                expressAdItem.notifyLoss(winnerEcpm, IJuTuiBiddingAdData.LOSS_REASON.PRICE_FILTER, "");
            }
        } catch (Throwable e) {

        }
    }

}
