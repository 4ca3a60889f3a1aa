package com.raldador.templatesdk.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

public interface ExpressViewAd extends BaseAdInterface {

    /**
     * @param width template ad width (int)
     *
     * @param height template ad height (int)
     */
    void setSize(int width, int height);

    /**
     * The rendered ad goes into adContainer. Render success, errors, show, click and close are
     * reported to adLoaderListener.
     */
    void render(ViewGroup adContainer,
                       Activity activity, AdInteractionListener adLoaderListener);

    interface AdInteractionListener {

        void onRenderSuccess();
        /**
         * @param code ad error code
         * @param msg ad error info
         */
        void onAdError(int code, String msg);

        void onAdShow();

        void onAdClicked();

        void onAdClosed();
    }

}
