/*
 * Builds NativeAd2 self-render wrappers from a native ad load and hands them to NativeAdLoader.
 * Each ad gets the loader's mute flag and its own eCPM, plus its native info map when material or
 * reporter upload is on. The full list goes to callSuccess, then the collected maps are uploaded
 * under "native". SDK errors go to callFailed.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import cn.jiguang.jgssp.adapter.ksad.ad.NativeAd2;
import cn.jiguang.jgssp.adapter.ksad.util.AdInfoHelper;
import cn.jiguang.jgssp.adapter.ksad.util.AdReporter;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快手自渲染 load监听
 */
class NativeLoadListener implements KsLoadManager.NativeAdListener {
    final NativeAdLoader loader;
    /**
     * The context is cast to Activity for every ad, so it must be an Activity whenever the list is
     * non-empty or a ClassCastException is thrown.
     */
    final Context context;

    public NativeLoadListener(NativeAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onError(int code, String msg) {
        loader.callFailed(code, msg);
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        List ads = new ArrayList<>();
        boolean isRM = loader.isRM();
        boolean isReporter = AdReporter.isEnabled();
        List<Map<String, Object>> dataList = null;
        if (isRM || isReporter){
            dataList = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                NativeAd2 ad = new NativeAd2((Activity) context, list.get(i), NativeAdLoader.isMute(loader));
                ad.setEcpm(list.get(i).getECPM());
                if (isRM || isReporter){
                    // Self-render ads take their info from getNativeAdInfo, not the getAdInfo used
                    // by the feed and single-ad listeners.
                    Map<String, Object> data = AdInfoHelper.getNativeAdInfo(list.get(i));
                    ad.setAdInfo(data);
                }
                // Empty or missing info maps are left out, so dataList can hold fewer entries than
                // ads.
                if (dataList != null && ad.getAdInfo() != null && !ad.getAdInfo().isEmpty()) {
                    dataList.add(ad.getAdInfo());
                }
                ads.add(ad);
            }
        }

        // A null or empty load still yields callSuccess with an empty list, not a failure.
        loader.callSuccess(ads);

        if (isRM) {
            NativeAdLoader.reportMaterialList(loader, dataList, "native");
        }
        if (isReporter) {
            AdReporter.report("ksad", "native", dataList);
        }

    }
}
