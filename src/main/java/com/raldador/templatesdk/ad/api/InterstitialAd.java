/*
 * Declares an interstitial template ad on top of BaseAdInterface. A caller sets the orientation
 * and shows it in an activity, then receives render, error, show, time, play-state and click
 * callbacks.
 */
package com.raldador.templatesdk.ad.api;

import android.app.Activity;

public interface InterstitialAd extends BaseAdInterface {

    Activity getActivity();

    void setOrientation(int screenType);

    void show(Activity activity, InterstitialAdInteractionListener listener);

    enum Template {
        /** size ratio 9:16 **/
        rate9_16,
        /** size ratio 1:1 **/
        rate1_1,
    }

    interface InterstitialAdInteractionListener {

        void onRenderSuccess();

        /**
         * @param code ad error code
         * @param message ad error info
         */
        void onAdError(int code, String message);

        void onAdShow();

        void onAdTimeChange(int time);

        void onAdPlayStatus(boolean isPlaying);

        void onAdClicked();

    }
}
