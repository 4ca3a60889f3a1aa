// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib.interf;

import android.view.View;

import com.ptg.adsdk.lib.model.AdError;

public interface PtgNativeExpressAd extends PtgAd {
    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onRenderSuccess(View view);

        void onRenderFail(AdError error);

        void onAdDismiss();
    }

    void setExpressInteractionListener(AdInteractionListener listener);

    boolean isReady();

    void render();

    View getExpressAdView();
}
