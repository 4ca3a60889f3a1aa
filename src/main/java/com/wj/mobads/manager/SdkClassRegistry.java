/*
 * Builds, when the class loads, a static map from SDK tag strings to the fully qualified class
 * names of SDK entry points. The map is filled by the instance initializer of an anonymous HashMap
 * subclass.
 */
package com.wj.mobads.manager;

import java.util.HashMap;

/**
 * Maps SDK tags to the class name of each SDK's entry point.
 */
public final class SdkClassRegistry {

    /**
     * Final fixes only the reference, and the map itself stays mutable for any caller.
     */
    public static final HashMap<String, String> sdkClassNames = new HashMap<String, String>() {
        {
            // HashMap keeps one value per key, so a put under a key already present replaces the
            // earlier value. For any key repeated in this block, only its last put remains.
            put("", "com.bytedance.sdk.openadsdk.TTAdSdk");
            put("", "");
            put("", "com.baidu.mobads.sdk.api.BDAdConfig");
            put("", "com.kwad.sdk.api.KsAdSDK");
            put("SIGMOB", "com.sigmob.windad.WindAds");
            put("", "");
            put("", "");
            put("Tobid", "com.windmill.sdk.WindMillAd");
            // Several tags map to an empty class name.
            put("MOBIUS", "");
            put("", "");
            put("", "com.adprof.sdk.AdprofSdk");
            put("JUTUI", "");
            put("UBIX", "com.ubix.ssp.open.UBiXInitManger");
            put("CXING", "com.starsads.sa.api.SAAdSDK");
            put("", "com.jiaads.advista.sdk.AdvistaSdk");
            put("", "com.adgain.sdk.AdGainSdk");
            put("", "");
            put("XY_PKG", "");
            put("", "com.yfanads.android.YFAdsManager");
            put("", "com.hy.richmob.fl.saas.adx.api.FLConfig");
            put("MEISHU", "com.hy.richmob.ms.core.AdSdk");
            put("", "");
        }
    };

}
