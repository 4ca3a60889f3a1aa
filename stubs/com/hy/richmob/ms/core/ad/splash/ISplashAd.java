// Stand-in for the Meishu ad SDK core (com.hy.richmob.ms.core): members the code calls only. It starts, and it has no ad to serve: every splash load answers "no fill" through the listener.
package com.hy.richmob.ms.core.ad.splash;

import android.view.ViewGroup;

import java.util.Map;

public interface ISplashAd {
    void setInteractionListener(SplashInteractionListener listener);

    void sendWinNotification(Map<String, Object> info);

    void sendLossNotification(Map<String, Object> info);

    AdData getData();

    void showAd(ViewGroup container);

    boolean isAdValid();

    interface AdData {
        String getEcpm();
    }
}
