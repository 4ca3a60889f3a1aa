/*
 * Handles both stages of a rewarded video load for RewardVodAdLoader. onRewardVideoResult stores
 * the first ad, passes its eCPM to callSuccess and then runs optional material and reporter
 * uploads of its info map. onRewardVideoAdLoad only signals callVideoCache. Empty results and SDK
 * errors end in callFailed.
 */
package cn.jiguang.jgssp.adapter.ksad;

import androidx.annotation.Nullable;

import cn.jiguang.jgssp.adapter.ksad.util.AdInfoHelper;
import cn.jiguang.jgssp.adapter.ksad.util.AdReporter;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.List;
import java.util.Map;

class RewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {
    final RewardVodAdLoader loader;

    public RewardVideoLoadListener(RewardVodAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(int code, String msg) {
        loader.callFailed(code, msg);
    }

    @Override
    public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
        if(list != null && list.size() > 0){
            // Only the first ad is stored; the loader's stored ad is what getECPM and the info map
            // are read from.
            RewardVodAdLoader.setRewardVideoAd(loader, list.get(0));
            loader.callSuccess(RewardVodAdLoader.getRewardVideoAd(loader).getECPM());
            boolean isRM = loader.isRM();
            boolean isReporter = AdReporter.isEnabled();
            if(isRM || isReporter) {
                Map<String, Object> data = AdInfoHelper.getAdInfo(RewardVodAdLoader.getRewardVideoAd(loader));
                if (isRM) {
                    RewardVodAdLoader.reportMaterial(loader, data, "reward");
                }
                if (isReporter) {
                    AdReporter.report("ksad", "reward", data);
                }
            }
        }else{
            loader.callFailed(-20110, "返回的广告数据为空");
        }
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
            // The list is not read, so callVideoCache fires whatever it holds, including null or
            // empty.
            loader.callVideoCache();

    }
}
