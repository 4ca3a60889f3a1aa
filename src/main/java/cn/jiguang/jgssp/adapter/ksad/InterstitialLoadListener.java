/*
 * Handles the interstitial load result for InterstitialAdLoader. The first returned ad is stored
 * on the loader and, if it is non-null, its eCPM goes to callSuccess, followed by optional
 * material and reporter uploads of its info map. A null or empty list, a null first element, or an
 * SDK error each end in callFailed.
 */
package cn.jiguang.jgssp.adapter.ksad;

import androidx.annotation.Nullable;

import cn.jiguang.jgssp.adapter.ksad.util.AdInfoHelper;
import cn.jiguang.jgssp.adapter.ksad.util.AdReporter;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;
import java.util.Map;

/**
 * 快手插屏广告 load监听
 */
class InterstitialLoadListener implements KsLoadManager.InterstitialAdListener {
    final InterstitialAdLoader loader;

    public InterstitialLoadListener(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(int code, String msg) {
        loader.callFailed(code, msg);
    }

    /**
     * The ad count is not used; success and failure are decided in onInterstitialAdLoad.
     */
    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        if(list != null && list.size() > 0){
            InterstitialAdLoader.setInterstitialAd(loader, list.get(0));
            // Reading the stored ad back covers a null first element; in that case the null is
            // still stored on the loader before callFailed.
            if (InterstitialAdLoader.getInterstitialAd(loader) != null) {
                loader.callSuccess(InterstitialAdLoader.getInterstitialAd(loader).getECPM());
                boolean isRM = loader.isRM();
                boolean isReporter = AdReporter.isEnabled();
                if (isRM || isReporter) {
                    Map<String, Object> data = AdInfoHelper.getAdInfo(InterstitialAdLoader.getInterstitialAd(loader));
                    if (isRM) {
                        InterstitialAdLoader.reportMaterial(loader, data, "interstitial");
                    }
                    if (isReporter) {
                        AdReporter.report("ksad", "interstitial", data);
                    }
                }
            }else{
                loader.callFailed(-20110, "返回的广告数据为空");
            }
        }else{
            loader.callFailed(-20110, "返回的广告数据为空");
        }
    }
}
