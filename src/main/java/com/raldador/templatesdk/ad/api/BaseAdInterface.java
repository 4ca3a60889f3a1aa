package com.raldador.templatesdk.ad.api;

import android.view.View;

import com.seldenix.ssp.ad.listener.AdShowListener;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentConfig;

/**
 * Settings shared by ExpressViewAd and InterstitialAd, which both extend this interface.
 */
public interface BaseAdInterface {

    /**
     * set skip countdown
     *
     * @param time count down time
     */
    void setSkipCountdown(String text, long time, boolean useCopyTime);

    void setTimeConfig(String location, long skipTime, int minVideoDuration,
                       int interactiveDuration, int interactiveDurationType);

    void setExpandableText(String text);

    void setShowListener(AdShowListener adShowListener);

    void setAutoPlay(boolean autoPlay);

    void setCustomViewSource(CustomViewSource customViewSource);

    void setVideoInteractionListener(VideoInteractionListener videoInteractionListener);

    void setShakeEnabled(boolean enabled);

    <T extends View> T findViewByName(String name, Class<T> cls);

    /**
     * interface for custom view
     */
    interface CustomViewSource {

        /**
         * Builds the holder for a custom component from the containing holder and that component's
         * config.
         */
        ComponentViewHolder createCustomView(ComponentViewHolder container,
                                             ComponentConfig config);
    }

}
