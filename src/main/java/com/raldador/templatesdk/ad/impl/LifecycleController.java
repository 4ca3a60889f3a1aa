package com.raldador.templatesdk.ad.impl;

import android.view.View;

import com.raldador.templatesdk.inset.InsetsDelegate;
import com.raldador.templatesdk.inset.InsetsHandler;
import com.raldador.templatesdk.re.core.Destroyable;

/**
 * Holds a fixed InsetsDelegate. destroy and dispatchEvents both act through it.
 */
public class LifecycleController implements Destroyable {

    /**
     * Advertisement status.
     */
    public enum Status {
        UNKNOWN,

        /**
         * The view is loaded onto a window.
         */
        LOAD_ON_WINDOW,

        /**
         * The view is removed from the window.
         */
        REMOVE_FROM_WINDOW,

        SHOWING,

        CD_SHOWING,

        CD_PAUSE,

        /**
         * Count-down timer is finished.
         */
        CD_FINISH,
    }

    /**
     * Each status change passes both the new and the previous value, so a listener can tell
     * transitions apart.
     */
    public interface LifecycleListener {

        /**
         * call back when advertisement status changed
         *
         * @param status current advertisement status refers to {@link Status}
         * @param previousStatus previous advertisement status refers to {@link Status}
         */
        void onStatusChanged(Status status, Status previousStatus);

        /**
         * call back when count-down changed
         *
         * @param count current count-down
         */
        void onCountdown(int count);

        /**
         * call back when count-down timer changed
         *
         * @param tick time to finish the count-down
         */
        void onTick(int tick);
    }

    /**
     * Final, so the delegate that destroy reaches is always the one given at construction.
     */
    public final InsetsDelegate delegate;

    /**
     * Equivalent to calling the constructor directly.
     */
    public static LifecycleController create(final InsetsDelegate delegate) {
        return new LifecycleController(delegate);
    }

    public LifecycleController(final InsetsDelegate delegate) {
        this.delegate = delegate;
    }

    public void onViewBound(View view, com.seldenix.ssp.ad.aa.b adContainer) {
        // DO NOTHING
    }

    public void onAdEvent(com.seldenix.ssp.ad.aa.a event) {
        // DO NOTHING
    }

    public void setListener(LifecycleListener listener) {
    }

    @Override
    public void destroy() {
        // Destroying the controller destroys its delegate as well.
        this.delegate.destroy();
    }

    public void dispatchEvents() {
        // Handlers are dispatched one after another in the delegate's own order.
        for (InsetsHandler handler : delegate.handlers) {
            handler.dispatchEvents();
        }
    }
}
