// Stand-in for the Seldenix SAAlliance SSP ad SDK (com.seldenix.ssp.ad.api, ad.event): members the code calls only; it serves no ad, every load answers no fill.
package com.seldenix.ssp.ad.api;

import android.content.Context;

public final class SAAllianceAdSdk {
    private static String appId;

    private SAAllianceAdSdk() {
    }

    public static void init(String appId, Context context, SAAllianceAdInitParams params) {
        SAAllianceAdSdk.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getYouTuiADNSDKVersion() {
        return "0";
    }
}
