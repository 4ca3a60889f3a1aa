package com.raldador.templatesdk.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The splash-screen advertisement interface.
 *
 */
public interface SplashAd extends BaseAdInterface {

    /**
     * @param width width of this view
     * @param height height of this view
     */
    void setSize(int width, int height);

    /**
     * The listener is passed at show time, unlike RewardAd, which takes it in loadAd.
     */
    void showSplash(ViewGroup container, Activity act, SplashAdInteractionListener mInteractionListener);

    interface SplashAdInteractionListener {
        
        /**
         * display
         */
        void onAdShow();

        /**
         * click
         */
        void onAdClicked();

        /**
         * close
         */
        void onAdClosed();

        /**
         * skip
         */
        void onAdSkip();

        /**
         * onTick and onCountdown share their names with the two count-down callbacks of
         * LifecycleController.LifecycleListener.
         */
        void onTick(int tick);

        /**
         * complete
         */
        void onAdShowEnd();

        /**
         * Separate from onAdClicked. Both are declared, so an implementation must provide each.
         */
        void onClick();

        /**
         * call render success
         */
        void onRenderSuccess();

        void onCountdown(int timeout);

        /**
         * @param code error code
         * @param message error message
         */
        void onError(int code, String message);
    }

    /**
     * Set the timeout in millisecond.
     *
     * @param timeout timeout in millisecond
     */
    void setTimeout(int timeout);
}
