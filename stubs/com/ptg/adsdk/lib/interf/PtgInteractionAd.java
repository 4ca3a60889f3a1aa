// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib.interf;

import android.app.Activity;

import com.ptg.adsdk.lib.model.AdError;

public interface PtgInteractionAd extends PtgAd {
    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();

        void onRenderError(AdError error);
    }

    void setAdInteractionListener(AdInteractionListener listener);

    boolean isReady();

    void showInteractionAd(Activity activity);

    void destroy();
}
