/*
 * A lifecycle controller that treats the ad as showing only while it has focus and is at least
 * half visible. Focus comes from onVisible and onHidden, and visibility comes from an
 * ExposureTracker that onViewBound creates and registers with the host. Every change goes through
 * updateStatus, which runs the timer while showing and stops it otherwise. It reports to the
 * status listener only when the combined status actually changes.
 */
package com.raldador.templatesdk.ad.impl;

import android.view.View;

import com.seldenix.ssp.ad.listener.ViewShowListener;
import com.raldador.templatesdk.inset.ExposureHost;
import com.raldador.templatesdk.inset.ExposureTracker;
import com.raldador.templatesdk.re.core.ComponentArchive;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.support.ActionCallback;

public class SlideVisibilityAd extends ComponentAdController {
    public ExposureTracker slideDetector;
    /**
     * Set by onVisible and cleared by onHidden.
     */
    public boolean hasFocus = false;
    /**
     * Visible-area state set by the tracker callbacks.
     */
    public boolean isVisible = false;
    /**
     * The last status sent to the status listener, used to suppress repeats.
     */
    public boolean lastStatus = false;

    // 上次可见度是否达到一半
    public boolean halfVisibleState = false;

    /**
     * onEnterHigh and onEnterMid set isVisible without calling updateStatus, so their effect
     * appears only at the next update.
     */
    public ExposureTracker.ExposureCallback visibilityListener = new ExposureTracker.ExposureCallback() {
        @Override
        public void onEnterHigh(View targetView) {
            EvolutionLog.info("slide-onHalfVisible2ThreeFourthVisible：可见区域扩大到3/4以上");
            isVisible = true;
        }

        @Override
        public void onExitMid(View targetView) {
            EvolutionLog.info("slide-onHalfVisible2Visible：可见区域缩小至1/2以内");
            isVisible = false;
            updateStatus();
        }

        @Override
        public void onAreaChanged(View targetView, float visibility) {
            EvolutionLog.info("slide-onVisibleRatioChange：可见度变化, " + visibility);
            if (visibilityCallback != null) {
                visibilityCallback.accept(visibility);
            }
            // The ratio is compared against 50, so 49.9 counts as not half visible and 50 as half
            // visible. updateStatus runs only when the ratio crosses this threshold, while
            // visibilityCallback receives the raw ratio every time.
            boolean currentHalfVisible = visibility >= 50;
            if (currentHalfVisible != halfVisibleState) {
                halfVisibleState = currentHalfVisible;
                isVisible = currentHalfVisible;
                updateStatus();
            }

        }

        @Override
        public void onExitHigh(View targetView) {
            EvolutionLog.info("slide-onVisible2HalfVisible：可见区域扩大到2/1以上");
            isVisible = true;
            updateStatus();
        }

        @Override
        public void onExitLow(View targetView) {
            EvolutionLog.info("slide-onVisible2Invisible：可见变为不可见");
        }

        @Override
        public void onEnterMid(View targetView) {
            EvolutionLog.info("slide-onThreeFourthVisible2AllVisible：扩大到全部可见");
            isVisible = true;

        }

        @Override
        public void onEnterFull(View targetView) {
            EvolutionLog.info("slide-onThreeFourthVisible2HalfVisible：可见区域缩小至3/4以内");
        }

        @Override
        public void onExitFull(View targetView) {
            EvolutionLog.info("slide-onAllVisible2ThreeFourthVisible：可见区域缩小，并非全部可见");
        }

        @Override
        public void onHidden(View targetView) {
            EvolutionLog.info("slide-onInvisible2Visible: 不可见变为可见");
        }

        public void onError(int errorCode) {
            EvolutionLog.info("slide-onError");
        }
    };
    public ActionCallback<Float> visibilityCallback;

    public SlideVisibilityAd(ExposureHost host, View target, ComponentArchive archive) {
        super(host, target, archive);
    }

    public static SlideVisibilityAd create2(ExposureHost host, View target,
                                            ComponentArchive archive) {
        return new SlideVisibilityAd(host, target, archive);
    }

    public void setVisibilityCallback(ActionCallback<Float> callback) {
        this.visibilityCallback = callback;
    }

    @Override
    public void onVisible() {
        hasFocus = true;
        // Requires onViewBound to have created the tracker first, since there is no null check
        // here.
        slideDetector.dispatchLevel(false);
        updateStatus();
    }

    @Override
    public void onViewBound(View targetView, com.seldenix.ssp.ad.aa.b listener) {
        super.onViewBound(targetView, listener);
        slideDetector = new ExposureTracker(targetView, visibilityListener);
        // The host given to the constructor must be an ExposureHost, or this cast fails.
        ExposureHost host = (ExposureHost) getHost();
        host.register(slideDetector);
    }

    public final void updateStatus() {
        if (hasFocus && isVisible) {
            // Each update while showing sets the maximum to 10 * 1000 = 10000 and calls
            // startTimer.
            setMaxDuration(10 * 1000);
            startTimer();
        } else {
            stopTimer();
        }

        boolean status = hasFocus && isVisible;
        EvolutionLog.info("updateStatusIfNeed: hasFocus: " + hasFocus
                + ", isVisible: " + isVisible + ", old: " + lastStatus + ", new :" + status);
        // The listener is told only when the combined value changes, for example false → true
        // once, even if visibility callbacks repeat.
        if (lastStatus != status) {
            lastStatus = status;
            if (getStatusListenerAlias() != null) {
                getStatusListenerAlias().onViewShowStatusChange(lastStatus);
            }
        }
    }

    @Override
    public void onAttachChanged(boolean isAttached) {
        super.onAttachChanged(isAttached);
        // Attach changes may arrive before onViewBound has created the tracker, so it is
        // null-checked here.
        if (slideDetector != null) {
            slideDetector.dispatchLevel(false);
        }
    }

    @Override
    public void onHidden() {
        hasFocus = false;
        updateStatus();
    }
}
