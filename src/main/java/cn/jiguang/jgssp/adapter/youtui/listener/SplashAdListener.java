/*
 * Receives the platform SDK's splash load callbacks, builds a SplashAdInfo and forwards results
 * and user events to the host listener. Every failure (SDK error, timeout, null ad) goes to the
 * preload strategy when one is set, otherwise straight to onAdFailed; success makes the same split
 * between processRenderSuccess and onAdReceive. setSplashAD must be called before the ad loads,
 * because onSplashAdLoad wraps and passes on that stored object. release drops the container and
 * frees both the info object and the SDK splash ad.
 */
package cn.jiguang.jgssp.adapter.youtui.listener;

import cn.jiguang.jgssp.ad.ADJgSplashAd;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.ad.widget.ADSuyiSplashAdContainer;
import cn.jiguang.jgssp.adapter.youtui.data.SplashAdInfo;
import cn.jiguang.jgssp.adapter.youtui.preload.AdError;
import cn.jiguang.jgssp.adapter.youtui.preload.PreLoadAdStrategy;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;

public class SplashAdListener extends BaseAdListener<ADJgSplashAdListener> implements SASplashAdLoadListener  {

    private ADSuyiSplashAdContainer splashAdContainer;
    private ADJgSplashAd adJgSplashAd;
    private PreLoadAdStrategy preLoadAdStrategy;
    private SplashAdInfo splashAdInfo;
    /**
     * The SDK's loaded splash object, kept so release can destroy it; distinct from splashAD, the
     * request-level ad object set through setSplashAD.
     */
    private SASplashAd ytAD;
    private SAAllianceAd splashAD;

    public SplashAdListener(ADJgSplashAd adJgSplashAd, ADSuyiSplashAdContainer splashAdContainer, String platformPosId,ADJgSplashAdListener adListener, PreLoadAdStrategy preLoadAdStrategy) {
        super(platformPosId,adListener);
        this.adJgSplashAd = adJgSplashAd;
        this.splashAdContainer = splashAdContainer;
        this.preLoadAdStrategy = preLoadAdStrategy;
    }

    public void setSplashAD(SAAllianceAd splashAD) {
        this.splashAD = splashAD;
    }

    @Override
    public void onError(int code, String message) {
        if (preLoadAdStrategy != null) {
            preLoadAdStrategy.processRenderFail(new AdError(code, String.valueOf(message)));
        }else {
            onAdFailed(code, message);
        }

    }

    @Override
    public void onResourceLoad() {

    }

    @Override
    public void onSplashAdLoad(SASplashAd splashAd) {
        ytAD = splashAd;
        if (splashAd == null) {
            if (preLoadAdStrategy != null) {
                preLoadAdStrategy.processRenderFail(new AdError(-20110, "返回的广告数据为空"));
            }else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // Interaction events are forwarded only after splashAdInfo exists; a skip reports both
        // skip and close, while a natural time-over reports close only.
        splashAd.setSplashAdInteractionListener(new SASplashAdInteractionListener() {
            @Override
            public void onAdSkip() {
                if (getAdListener() != null && splashAdInfo != null) {
                    getAdListener().onAdSkip(splashAdInfo);
                    getAdListener().onAdClose(splashAdInfo);
                }
            }

            @Override
            public void onAdClick() {
                if (getAdListener() != null && splashAdInfo != null) {
                    getAdListener().onAdClick(splashAdInfo);
                }
            }

            @Override
            public void onAdShow() {
                if (getAdListener() != null && splashAdInfo != null) {
                    getAdListener().onAdExpose(splashAdInfo);
                }
            }

            @Override
            public void onAdTimeOver() {
                if (getAdListener() != null && splashAdInfo != null) {
                    getAdListener().onAdClose(splashAdInfo);
                }
            }
        });
        // Without a host listener or container it stops here: no info is built, so later
        // interaction callbacks are ignored and neither success nor failure is reported.
        if (getAdListener() == null || splashAdContainer==null) return;
        splashAdInfo = new SplashAdInfo(getPlatformPosId());
        splashAdInfo.setAdapterAdInfo(splashAD);
        splashAdContainer.setSplashAdListener(getAdListener());

        if (preLoadAdStrategy != null) {
            // In the preload path the strategy receives both the request-level and loaded ad
            // objects, and onAdReceive is not called from here.
            preLoadAdStrategy.processRenderSuccess(splashAD, ytAD);
        } else {
            onAdReceive();
        }
    }

    @Override
    public void onTimeOut() {
        if (preLoadAdStrategy != null) {
            preLoadAdStrategy.processRenderFail(new AdError(-20122, "广告源获取广告超时,当前广告源超时时长：%1$dms,广告位总超时时长：%2$dms"));
        }else {
            onAdFailed(-20122, "广告源获取广告超时,当前广告源超时时长：%1$dms,广告位总超时时长：%2$dms");
        }
    }

    public void onAdReceive() {
        if (preLoadAdStrategy != null) {
            // Releasing and clearing the strategy means any later error or timeout goes straight
            // to onAdFailed instead of the strategy.
            preLoadAdStrategy.release();
            preLoadAdStrategy = null;
        }
        if (adJgSplashAd != null) {
            // Disables the custom skip view on the host splash ad before the receive is reported.
            adJgSplashAd.setAllowCustomSkipView(false);
        }
        if (getAdListener()==null){
            return;
        }
        if (splashAdInfo != null) {
            getAdListener().onAdReceive(splashAdInfo);
        } else {//此分支正常不会进来
            onAdFailed(-20110, "返回的广告数据为空");
        }

    }

    @Override
    public void release() {
        super.release();
        splashAdContainer = null;
        if (splashAdInfo != null) {
            // Releases the info wrapper and destroys the SDK splash ad, nulling each so a second
            // release call skips them.
            splashAdInfo.release();
            splashAdInfo = null;
        }
        if (ytAD != null) {
            ytAD.destroy();
            ytAD = null;
        }
    }
}
