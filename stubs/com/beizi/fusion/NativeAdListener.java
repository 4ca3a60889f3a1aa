// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdClick();

    void onAdClosed();

    void onAdClosed(View view);

    void onAdFailed(int errorCode);

    void onAdLoaded(View view);

    void onAdShown();
}
