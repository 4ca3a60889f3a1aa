// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk): members the code calls only; it serves no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Starts at once (reporting success) and hands out one ad manager. */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
