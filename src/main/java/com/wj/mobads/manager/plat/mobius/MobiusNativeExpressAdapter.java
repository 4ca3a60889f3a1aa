/*
 * Loads a native express ad from the Mobius SDK for one supplier slot and hands its view to the
 * CustomRender base, which shows it through addADView and removes it through removeADView.
 * doLoadAD runs MobiusUtil.initMobius first and builds the request only on success. The first view
 * of the loaded list is stored in expressAdView and registered with setNEView; render, show and
 * price calls then use that field. Render and close results go both to the NativeCenter kept in
 * setting and to the base's handle methods.
 */
package com.wj.mobads.manager.plat.mobius;

import android.app.Activity;
import android.content.Context;

import com.iusmob.sdk.api.ad.MobiusAdNativeExpress;
import com.iusmob.sdk.api.ad.MobiusAdNativeExpressAdView;
import com.iusmob.sdk.api.ad.MobiusAdNativeExpressListener;
import com.wj.mobads.manager.center.nati.NativeCenter;
import com.wj.mobads.manager.custom.CustomRender;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.util.CollectionUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class MobiusNativeExpressAdapter extends CustomRender {
    private MobiusAdNativeExpress nativeExpressAd;
    private MobiusAdNativeExpressAdView expressAdView;
    /**
     * Kept as NativeCenter so the express size getters and the render and close notices can be
     * called on it.
     */
    private NativeCenter setting;
    public MobiusNativeExpressAdapter(SoftReference<Activity> weakReference, NativeCenter setting) {
        super(weakReference, setting);
        this.setting = setting;
    }

    @Override
    public void doLoadAD() {
        MobiusUtil.initMobius(this, new MobiusUtil.InitListener() {
            @Override
            public void success() {
                int timeout = sdkSupplier.timeout;

                Context context = getActivity().getApplicationContext();

                 // Size comes from the setting rather than the screen; one ad is requested in the
                 // left-image style, muted by default.
                 nativeExpressAd
                        = new MobiusAdNativeExpress.Builder()
                         .setContext(context)
                         .slotId(sdkSupplier.adspotId)
                         .width(setting.getExpressViewWidth())
                         .height(setting.getExpressViewHeight())
                         .adCount(1)
                         .renderStyle(MobiusAdNativeExpress.RenderStyle.LEFT_IMAGE)
                         .defaultMuted(true) // 视频自定义渲染时的默认静音状态设置,true为默认静音
                         .listener(new MobiusAdNativeExpressListener() {
                             public void onNoAd(int code, String msg) {
                                 handleFailed(code, msg);
                             }

                             public void onAdLoaded(List<MobiusAdNativeExpressAdView> ads) {
                                 // An empty list fails with empty code and message.
                                 if (CollectionUtils.isEmpty(ads)){
                                     handleFailed("","");
                                     return;
                                 }
                                 // Only the first view is used; if it is null nothing is reported,
                                 // so this callback then ends the load with neither success nor
                                 // failure.
                                 expressAdView = ads.get(0);
                                 if (expressAdView != null){
                                     setNEView(expressAdView);
                                     handleSucceed();
                                 }
                             }

                             public void onAdClicked(MobiusAdNativeExpressAdView ad) {
                                 LogHelper.log(new StringBuilder(), TAG, " onAdClicked ");
                                 handleClick();
                             }

                             // On close the setting is told first, then the view is taken out of
                             // its container.
                             public void onAdClosed(MobiusAdNativeExpressAdView ad) {
                                 LogHelper.log(new StringBuilder(), TAG, " onAdClosed ");
                                 if (setting != null){
                                     setting.adapterDidClosed(sdkSupplier);
                                 }
                                 removeADView();
                             }

                             public void onAdExposure(MobiusAdNativeExpressAdView ad) {
                                 LogHelper.log(new StringBuilder(), TAG, " onAdExposure ");
                                 handleExposure();
                             }

                             // A render failure is told to the setting and the base, and the view
                             // is removed, so a failed render counts as a failed load.
                             public void onRenderFail(MobiusAdNativeExpressAdView ad) {
                                 LogHelper.log(new StringBuilder(), TAG, "onRenderFail");
                                 if (setting != null){
                                     setting.adapterRenderFailed(sdkSupplier);
                                 }
                                 handleFailed("", "Mobius render fail");
                                 removeADView();
                             }

                             // The rendered view replaces the one registered at load time; success
                             // here goes only to the setting, since handleSucceed already ran in
                             // onAdLoaded.
                             public void onRenderSuccess(MobiusAdNativeExpressAdView ad) {
                                 if (ad != null){
                                     setNEView(ad);
                                 }
                                 if (setting != null){
                                     setting.adapterRenderSuccess(sdkSupplier);
                                 }
                             }

                             public void onVideoInit(MobiusAdNativeExpressAdView ad) {

                             }

                             public void onVideoStart(MobiusAdNativeExpressAdView ad) {

                             }

                             public void onVideoComplete(MobiusAdNativeExpressAdView ad) {

                             }

                             // A video error is reported as a failure even when it arrives after a
                             // successful load.
                             public void onVideoError(MobiusAdNativeExpressAdView ad, int code, String msg) {
                                 handleFailed(code, msg);
                             }

                             public void onVideoPause(MobiusAdNativeExpressAdView ad) {

                             }
                         }).build();

                 nativeExpressAd.loadAd(context);
            }

            @Override
            public void fail(String code, String msg) {
                handleFailed(code, msg);
            }
        });
    }

    @Override
    public int getECPM() {
        // Price is read only in bidding mode 2 and converted with intValue, which drops any
        // fraction; a missing view or any exception gives -1.
        if (expressAdView != null && sdkSupplier.bidding == 2) {
            try {
                return expressAdView.price().intValue();
            } catch (Exception e) {
            }
        }
        return -1;
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isWin, int winnerPrice) {

    }

    @Override
    public void biddingSuccess(long costPrice, long adn_floor) {

    }

    @Override
    public void biddingFailed(String dsp_id, int lossReason, int winnerPrice, String lurl) {

    }

    @Override
    public boolean isAdReady() {
        // Ready means only that the request object was built, not that a view has arrived.
        return nativeExpressAd != null;
    }

    @Override
    public void doShowAD() {
        // Nothing is added until onAdLoaded has stored a view.
        if (expressAdView != null){
            addADView(expressAdView);
        }
    }

    @Override
    public void doDestroy() {

    }

    @Override
    public void render() {
        // Does nothing before a view has loaded.
        if (expressAdView != null){
            expressAdView.render();
        }
    }

}
