// Stand-in for the Meishu ad SDK core (com.hy.richmob.ms.core): members the code calls only. It starts, and it has no ad to serve: every splash load answers "no fill" through the listener.
package com.hy.richmob.ms.core.ad.splash;

public interface SplashInteractionListener {
    void onTimeOver();

    void onTick(long millisUntilFinished);

    void onSkip();

    void onAdClicked();

    void onAdExposure();

    void onAdClosed();
}
