// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk): members the code calls only; it serves no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    /** The SDK's "no ad filled" code. */
    public static final int NO_FILL = 20001;

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                noFill(adSlot, listener);
            }

            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                noFill(adSlot, listener);
            }
        };
    }

    private static void noFill(AdSlot adSlot, TTAdNative.NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "no ad fill " + adSlot.getCodeId()));
    }
}
