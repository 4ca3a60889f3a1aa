/*
 * loadAd checks the request's activity first. It then builds a listener bound to the splash
 * container and platform position, gives it the SAAllianceAd it creates, and starts a load limited
 * to 5000 ms. The listener, not the loader, reports the outcome. onDestroy releases that listener
 * and clears the field, and a new loadAd replaces the stored listener.
 */
package cn.jiguang.jgssp.adapter.youtui.loader;

import android.app.Activity;

import cn.jiguang.jgssp.ad.ADJgSplashAd;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterLoader;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.adapter.youtui.listener.SplashAdListener;

import com.seldenix.ssp.ad.api.SAAllianceAd;

/**
 * 开屏广告加载: loads one splash of the platform into the aggregator's splash container, without a preload strategy.
 */
public class SplashAdLoader implements ADSuyiAdapterLoader<ADJgSplashAd, ADJgSplashAdListener> {

    /** How long the platform may take for a splash. */
    private static final int TIMEOUT_MILLIS = 5000;

    private SplashAdListener splashAdListener;

    @Override
    public void loadAd(ADJgSplashAd suyiAd, String platformPosId, ADJgSplashAdListener listener) {
        Activity activity = suyiAd != null ? suyiAd.getActivity() : null;
        // A missing or finishing activity fails at once with a local code, and nothing is sent to
        // the platform.
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdFailed(new ADJgError(-20100, "广告请求的Activity为空或已结束"));
            }
            return;
        }
        splashAdListener = new SplashAdListener(suyiAd, suyiAd.getSplashAdContainer(), platformPosId, listener, null);
        SAAllianceAd splashAD = new SAAllianceAd(activity);
        // The listener receives the ad object before the load starts, so it already holds it when
        // the platform's callbacks arrive.
        splashAdListener.setSplashAD(splashAD);
        splashAD.loadSASplashAd(platformPosId, TIMEOUT_MILLIS, splashAdListener);
    }

    @Override
    public void onDestroy() {
        // After the first call the field is null, so a repeated onDestroy does nothing.
        if (splashAdListener != null) {
            splashAdListener.release();
            splashAdListener = null;
        }
    }
}
