/*
 * Each overload builds a new map holding the ad's eCPM under "ecpm", using 0 for a null ad. The
 * native overload also adds the description and image URL. getNativeAdInfo yields the same map as
 * the native overload.
 */
package cn.jiguang.jgssp.adapter.ksad.util;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The material of a loaded ad as the host's material upload and AdReporter take it.
 */
public class AdInfoHelper {

    public static Map<String, Object> getAdInfo(KsSplashScreenAd ad) {
        // A null ad gives {ecpm=0} rather than null, so callers always receive a map.
        return ecpmInfo(ad == null ? 0 : ad.getECPM());
    }

    public static Map<String, Object> getAdInfo(KsRewardVideoAd ad) {
        return ecpmInfo(ad == null ? 0 : ad.getECPM());
    }

    public static Map<String, Object> getAdInfo(KsInterstitialAd ad) {
        return ecpmInfo(ad == null ? 0 : ad.getECPM());
    }

    public static Map<String, Object> getAdInfo(KsNativeAd ad) {
        Map<String, Object> info = ecpmInfo(ad == null ? 0 : ad.getECPM());
        if (ad != null) {
            // Values are whatever the SDK returns and may be null, which HashMap accepts.
            info.put("description", ad.getAdDescription());
            info.put("image", ad.getImageUrl());
        }
        return info;
    }

    public static Map<String, Object> getAdInfo(KsFeedAd ad) {
        return ecpmInfo(ad == null ? 0 : ad.getECPM());
    }

    /** The material of a self-rendered native ad. */
    public static Map<String, Object> getNativeAdInfo(KsNativeAd ad) {
        // Same result as getAdInfo(KsNativeAd), including a new map on each call.
        return getAdInfo(ad);
    }

    /**
     * A fresh HashMap per call, so a caller adding keys affects no other result.
     */
    private static Map<String, Object> ecpmInfo(int ecpm) {
        Map<String, Object> info = new HashMap<>();
        info.put("ecpm", ecpm);
        return info;
    }
}
