// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsSplashScreenAd {
    interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onAdShowEnd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onSkippedAd();
    }

    int getECPM();

    boolean isAdEnable();

    View getView(Context context, SplashScreenAdInteractionListener listener);

    void setBidEcpm(long ecpm, long highestLossPrice);

    void reportAdExposureFailed(int status, AdExposureFailedReason reason);
}
