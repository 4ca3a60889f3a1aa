/*
 * Receives the single splash ad from the load call and hands it to SplashAdLoader. A non-null ad
 * is stored, its eCPM is passed to callSuccess, and its info map is optionally sent to material
 * reporting and the reporter under "splash". A null ad or an SDK error ends in callFailed.
 */
package cn.jiguang.jgssp.adapter.ksad;

import androidx.annotation.Nullable;

import cn.jiguang.jgssp.adapter.ksad.util.AdInfoHelper;
import cn.jiguang.jgssp.adapter.ksad.util.AdReporter;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.Map;

class SplashLoadListener implements KsLoadManager.SplashScreenAdListener {
    final SplashAdLoader loader;

    public SplashLoadListener(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(int code, String msg) {
        loader.callFailed(code, msg);
    }

    /**
     * The ad count is not used; only onSplashScreenAdLoad decides success or failure.
     */
    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        if(ksSplashScreenAd != null){
            SplashAdLoader.setSplashAd(loader, ksSplashScreenAd);
            loader.callSuccess(ksSplashScreenAd.getECPM());
            boolean isRM = loader.isRM();
            boolean isReporter = AdReporter.isEnabled();
            // Both flags are read after callSuccess, and the info map is built once and shared by
            // the two uploads.
            if (isRM || isReporter){
                Map<String, Object> data = AdInfoHelper.getAdInfo(ksSplashScreenAd);
                if (isRM) {
                    SplashAdLoader.reportMaterial(loader, data, "splash");
                }
                if (isReporter) {
                    AdReporter.report("ksad", "splash", data);
                }
            }
        }else{
            loader.callFailed(-20110, "返回的广告数据为空");
        }
    }
}
