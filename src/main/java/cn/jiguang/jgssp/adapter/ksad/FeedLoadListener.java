/*
 * Converts a feed ad load result into FeedAd wrappers for NativeAdLoader. Each returned ad is
 * wrapped with the loader's mute and close-view settings and its own eCPM. callSuccess then
 * receives the whole list, even when it is empty, and material and reporter uploads run afterwards
 * on the collected info maps. Load errors go straight to callFailed.
 */
package cn.jiguang.jgssp.adapter.ksad;

import androidx.annotation.Nullable;

import cn.jiguang.jgssp.adapter.ksad.ad.FeedAd;
import cn.jiguang.jgssp.adapter.ksad.util.AdInfoHelper;
import cn.jiguang.jgssp.adapter.ksad.util.AdReporter;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快手信息流 load监听
 */
class FeedLoadListener implements KsLoadManager.FeedAdListener {
    final NativeAdLoader loader;

    public FeedLoadListener(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(int code, String msg) {
        loader.callFailed(code, msg);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        List ads = new ArrayList<>();
        boolean isRM = loader.isRM();
        boolean isReporter = AdReporter.isEnabled();
        // dataList stays null when neither upload path is on, which turns the collect step in the
        // loop into a no-op.
        List<Map<String, Object>> dataList = null;
        if (isRM || isReporter){
            dataList = new ArrayList<>();
        }
        if(list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FeedAd ad = new FeedAd(list.get(i), NativeAdLoader.isMute(loader));
                ad.setShowKsCloseView(NativeAdLoader.isShowKsCloseView(loader));
                ad.setEcpm(list.get(i).getECPM());
                if (isRM || isReporter) {
                    Map<String, Object> data = AdInfoHelper.getAdInfo(list.get(i));
                    ad.setAdInfo(data);
                }
                ads.add(ad);
                // Only non-null, non-empty info maps are collected, so dataList can end up shorter
                // than ads.
                if (dataList != null && ad.getAdInfo() != null && !ad.getAdInfo().isEmpty()) {
                    dataList.add(ad.getAdInfo());
                }
            }
        }

        // A null or empty load still reports success with an empty list rather than a failure.
        loader.callSuccess(ads);

        // Uploads run after callSuccess, and dataList is non-null here because either flag being
        // true created it above.
        if (isRM) {
            NativeAdLoader.reportMaterialList(loader, dataList, "native_express");
        }
        if (isReporter) {
            AdReporter.report("ksad", "native_express", dataList);
        }
    }
}
