/*
 * Declares a reward advertisement that is first loaded against an activity and later shown inside
 * a container, reporting its progress and outcome through the nested listener.
 */
package com.raldador.templatesdk.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

public interface RewardAd extends BaseAdInterface {

    /**
     * The activity and listener are supplied together, so callbacks for this ad go to the listener
     * given at load time.
     */
    void loadAd(Activity act, RewardAdInteractionListener mInteractionListener);

    void showAd(ViewGroup container, Activity act);

    interface RewardAdInteractionListener {

        /**
         * Delivers the reward verification result as a plain integer code.
         */
        void onRewardVerify(int rewardVerify);
        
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
         * complete
         */
        void onAdPlayed();

        /**
         * play complete
         */
        void onAdShowEnd();

        /**
         * skip
         */
        void onAdSkip();

        /**
         * callback render success
         */
        void onRenderSuccess();

        /**
         * Declared separately from onAdPlayed and onAdShowEnd, so an implementer must handle each.
         */
        void onVideoComplete();

        /**
         * @param code error code
         * @param message error message
         */
        void onError(int code, String message);
    }
}
