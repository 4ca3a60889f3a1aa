// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.beizi.fusion;

import android.content.Context;

public class NativeAd {
    private final NativeAdListener listener;

    public NativeAd(Context context, String slotId, NativeAdListener listener, long timeout, int templateType) {
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        listener.onAdFailed(SplashAd.NO_FILL);
    }

    public int getECPM() {
        return 0;
    }
}
