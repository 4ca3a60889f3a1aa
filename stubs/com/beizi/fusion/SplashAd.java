// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    /** The SDK's "no ad" code. */
    public static final int NO_FILL = 3;

    private final AdListener listener;

    public SplashAd(Context context, View skipView, String slotId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        listener.onAdFailedToLoad(NO_FILL);
    }

    public void show(ViewGroup container) {
    }

    public int getECPM() {
        return 0;
    }

    public void sendWinNotice(int secondPrice) {
    }

    public void sendLossNotice(int winPrice, String reason, String winBidder) {
    }
}
