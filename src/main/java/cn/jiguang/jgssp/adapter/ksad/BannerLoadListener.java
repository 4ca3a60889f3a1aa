/*
 * Receives the native-ad load result for a banner slot and turns it into calls on the owning
 * BannerAdLoader. On a non-empty result only the first ad is used: it is stored on the loader,
 * wrapped in a BannerAd view built with this listener's slotType and index, and its eCPM is passed
 * to callSuccess before any material or reporter upload runs. SDK errors and null or empty lists
 * both end in callFailed.
 */
package cn.jiguang.jgssp.adapter.ksad;

import androidx.annotation.Nullable;

import cn.jiguang.jgssp.adapter.ksad.view.BannerAd;
import cn.jiguang.jgssp.adapter.ksad.util.AdInfoHelper;
import cn.jiguang.jgssp.adapter.ksad.util.AdReporter;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;

import java.util.List;
import java.util.Map;

class BannerLoadListener implements KsLoadManager.NativeAdListener {
    final BannerAdLoader bannerAdLoader;
    final int slotType;
    final int index;

    public BannerLoadListener(BannerAdLoader bannerAdLoader, int slotType, int index) {
        this.bannerAdLoader = bannerAdLoader;
        this.slotType = slotType;
        this.index = index;
    }

    @Override
    public void onError(int code, String msg) {
        bannerAdLoader.callFailed(code, msg);
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        // Null and empty lists are treated alike, and any ads after index 0 are not used.
        if (list != null && list.size() > 0) {
            BannerAdLoader.setNativeAd(bannerAdLoader, list.get(0));
            // The BannerAd is built from the ad read back from the loader, so setNativeAd has to
            // run first or the view would wrap the wrong ad.
            BannerAdLoader.setBannerView(this.bannerAdLoader, new BannerAd(BannerAdLoader.getNativeAd(this.bannerAdLoader), slotType, index));
            this.bannerAdLoader.callSuccess(BannerAdLoader.getNativeAd(this.bannerAdLoader).getECPM());
            boolean isRM = bannerAdLoader.isRM();
            boolean isReporter = AdReporter.isEnabled();
            // The info map is built at most once and shared by both upload paths, and it is not
            // built at all when neither is on.
            if (isRM || isReporter) {
                Map<String, Object> data = AdInfoHelper.getAdInfo(BannerAdLoader.getNativeAd(this.bannerAdLoader));
                if (isRM) {
                    BannerAdLoader.reportMaterial(bannerAdLoader, data, "banner");
                }
                if (isReporter) {
                    AdReporter.report("ksad", "banner", data);
                }
            }
        } else {
            // An empty result is reported with failure code -20110 and an empty-data message, the
            // same code the other single-ad listeners use.
            bannerAdLoader.callFailed(-20110, "返回的广告数据为空");
        }
    }
}
