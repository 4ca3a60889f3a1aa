// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib;

import android.content.Context;

import com.ptg.adsdk.lib.provider.PtgAdNative;

public class PtgAdSdk {
    public interface Callback {
        void fail(int code, String msg);

        void success();
    }

    private static PtgSDKConfig config;
    private static final PtgAdNative AD_NATIVE = new PtgAdNative();

    public static void init(Context context, PtgSDKConfig sdkConfig, Callback callback) {
        config = sdkConfig;
        callback.success();
    }

    public static PtgAdNative get() {
        return AD_NATIVE;
    }

    public static PtgSDKConfig getConfig() {
        return config != null ? config : new PtgSDKConfig.Builder().build();
    }
}
