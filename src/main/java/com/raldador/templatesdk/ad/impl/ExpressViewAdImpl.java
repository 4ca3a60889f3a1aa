/*
 * Adapts a NativeAdImpl to the ExpressViewAd interface. It stores an optional size, and on render
 * it installs an event listener that forwards the native ad's shown, click, close, render and
 * close-interaction events to the caller's listener. It then asks the native ad to post its render
 * to the UI dispatcher. Some setters only call the interface defaults, while others pass straight
 * to the wrapped ad.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.listener.ViewShowListener;
import com.raldador.templatesdk.ad.api.BaseAdInterface;
import com.raldador.templatesdk.ad.api.ExpressViewAd;
import com.raldador.templatesdk.ad.api.VideoInteractionListener;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.layout.Size;

public class ExpressViewAdImpl implements ExpressViewAd {

    public final NativeAdImpl impl;

    /**
     * Template size in dp. A value of 0, the default, means the size is taken from the parent
     * container at render time.
     */
    public int width;
    public int height;
    public ExpressViewAd.AdInteractionListener interactionListener;

    public ExpressViewAdImpl(NativeAdImpl ad) {
        this.impl = ad;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setTimeConfig(String resourceName, long timeStart, int duration, int deltaStart, int deltaEnd) {
        ExpressViewAd.super.setTimeConfig(resourceName, timeStart, duration, deltaStart, deltaEnd);
    }

    @Override
    public void render(ViewGroup parentContainer, Activity containingScope, final AdInteractionListener listener) {
        interactionListener = listener;
        // The listener has to be in place before postRender, because renderNow calls it without a
        // null check on both success and failure. Time-change and exposure events are dropped
        // here.
        impl.setEventListener(new NativeAdImpl.AdEventListener() {

            @Override
            public void onAdShown() {
                listener.onAdShow();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onRenderSuccess() {
                listener.onRenderSuccess();

            }

            @Override
            public void onRenderFailed(int code, String massage) {
                listener.onAdError(code, massage);
            }

            @Override
            public void onTimeChanged(int time) {

            }

            @Override
            public void onAdExposed() {

            }

            @Override
            public void onInteraction(AdUserInteraction action) {
                // Only Close is mapped; every other interaction is ignored.
                switch (action) {
                    case Close:
                        listener.onAdClosed();

                        break;
                }
            }


        });
        int w = width;
        int h = height;
        // A zero side falls back to the parent's current pixel size converted to dp. If the parent
        // has not been laid out yet, its size is 0 too: width 0 gives w = 0, renderNow then finds
        // a non-positive side and uses the full screen size in dp for both sides.
        if (width == 0) {
            w = DpUtils.pxToDp(parentContainer.getContext(), parentContainer.getWidth());
        }
        if (height == 0) {
            h = DpUtils.pxToDp(parentContainer.getContext(), parentContainer.getHeight());
        }

        // Passing false makes renderNow use a SlideVisibilityAd lifecycle controller instead of
        // ComponentAdController.
        impl.postRender(parentContainer, Size.of(w, h),
                containingScope, false);
    }

    @Override
    public void setAutoPlay(boolean auto) {
        ExpressViewAd.super.setAutoPlay(auto);
    }

    @Override
    public void setCustomViewSource(BaseAdInterface.CustomViewSource source) {
        ExpressViewAd.super.setCustomViewSource(source);
    }

    @Override
    public void setVideoInteractionListener(VideoInteractionListener videoInteractionListener) {
        // The native ad reads this listener each time a video event arrives, so it works whether
        // it is set before or after rendering.
        impl.setVideoInteractionListener(videoInteractionListener);
    }

    @Override
    public void setShakeEnabled(boolean enable) {
        ExpressViewAd.super.setShakeEnabled(enable);
    }

    @Override
    public void setSkipCountdown(String resourceName, long timeStart, boolean isOpen) {
        ExpressViewAd.super.setSkipCountdown(resourceName, timeStart, isOpen);
    }

    @Override
    public void setExpandableText(String resourceName) {
        // Takes effect only if called before render, because the native ad hands its collected
        // names to the archive while rendering.
        impl.setExpandableText(resourceName);
    }

    @Override
    public void setShowListener(com.seldenix.ssp.ad.aa.b listener) {
        ExpressViewAd.super.setShowListener(listener);
    }

    @Override
    public <T extends View> T findViewByName(String acName, Class<T> clazz) {
        // Returns null until a render has built the archive, and on any lookup failure.
        return impl.findViewByName(acName, clazz);
    }
}
