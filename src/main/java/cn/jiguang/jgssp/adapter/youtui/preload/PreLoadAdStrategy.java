package cn.jiguang.jgssp.adapter.youtui.preload;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.splash.SASplashAd;

/**
 * Where a preloaded ad's load results go instead of the aggregator listener: the rendered ad, or why there is none.
 */
public interface PreLoadAdStrategy {
    void processRenderSuccess(SAAllianceAd ad, SASplashAd splashAd);

    void processRenderFail(AdError error);

    void release();
}
