// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdTick(long millisUntilFinished);

    void onAdClicked();
}
