/*
 * Contract shared by template ad types. Most setters are default methods that pass this and their
 * arguments to unnamed.AdDefaults, so an implementor only has to supply setExpandableText and
 * findViewByName. The nested CustomViewSource lets a caller build its own ComponentViewHolder from
 * a container holder and its ComponentConfig.
 */
package com.raldador.templatesdk.ad.api;

import android.view.View;

import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentConfig;

public interface BaseAdInterface {

    /**
     * set skip countdown
     *
     * @param time count down time
     */
    default void setSkipCountdown(String text, long time, boolean useCopyTime) {
        // The text, the time and the useCopyTime flag are all forwarded as they are, and the
        // receiving object is passed as the first argument.
        unnamed.AdDefaults.setSkipCountdown(this, text, time, useCopyTime);
    }

    default void setTimeConfig(String location, long skipTime, int minVideoDuration,
                       int interactiveDuration, int interactiveDurationType) {
        unnamed.AdDefaults.setTimeConfig(this, location, skipTime, minVideoDuration, interactiveDuration, interactiveDurationType);
    }

    void setExpandableText(String text);

    /**
     * The listener is passed through untouched; this interface does not keep it.
     */
    default void setShowListener(com.seldenix.ssp.ad.aa.b adShowListener) {
        unnamed.AdDefaults.setShowListener(this, adShowListener);
    }

    default void setAutoPlay(boolean autoPlay) {
        unnamed.AdDefaults.setAutoPlay(this, autoPlay);
    }

    default void setCustomViewSource(CustomViewSource customViewSource) {
        unnamed.AdDefaults.setCustomViewSource(this, customViewSource);
    }

    default void setVideoInteractionListener(VideoInteractionListener videoInteractionListener) {
        unnamed.AdDefaults.setVideoInteractionListener(this, videoInteractionListener);
    }

    default void setShakeEnabled(boolean enabled) {
        unnamed.AdDefaults.setShakeEnabled(this, enabled);
    }

    <T extends View> T findViewByName(String name, Class<T> cls);

    /**
     * interface for custom view
     */
    interface CustomViewSource {

        /**
         * Called with the container holder and its config, and returns the holder to use for the
         * custom view.
         */
        ComponentViewHolder createCustomView(ComponentViewHolder container,
                                             ComponentConfig config);
    }

}
