/*
 * Tracks one rendered ad component view. A visibility tracker calls onVisible and onHidden, which
 * set the lifecycle status and start or stop a fixed-delay timer. Each timer tick adds one step to
 * elapsedTime and sends the new total to the archive, the status listener and the view listener.
 * Clicks on archive holders and their sub-targets are mapped to AdUserInteraction values and sent
 * to the ad listener. The executor is created lazily and torn down by release, which runs when the
 * duration limit is passed, on detach and on destroy; startTimer recreates it when needed.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.raldador.templatesdk.ad.api.RenderSDK;
import com.raldador.templatesdk.inset.ClickTracker;
import com.raldador.templatesdk.inset.InsetsFitter;
import com.raldador.templatesdk.inset.TrackerHost;
import com.raldador.templatesdk.inset.ViewVisibilityTracker;
import com.raldador.templatesdk.re.core.ComponentArchive;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.EvolutionLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ComponentAdController extends LifecycleController implements ViewVisibilityTracker.VisibilityCallback {
    /**
     * Receives status changes and the elapsed total on each tick; set through setListener.
     */
    public LifecycleListener statusListener;
    public ScheduledExecutorService executor;
    public com.seldenix.ssp.ad.aa.b viewListener;
    public com.seldenix.ssp.ad.aa.a adListener;
    public ScheduledFuture<?> timerFuture;
    /**
     * Starts as UNKNOWN and changes only through setStatus, so listeners see each transition once.
     */
    public LifecycleController.Status status;
    public Map<View, String> viewTags;
    public final ComponentArchive archive;
    /**
     * Zero or below, including the -1 set by the constructor, means ticks never stop because of
     * duration.
     */
    public int maxDuration;
    public TrackerHost host;
    public View view;
    /**
     * Accumulates across every visible period and is never reset, so hiding and showing again
     * resumes from the previous total.
     */
    public int elapsedTime;

    public ComponentAdController(TrackerHost host, View view,
                                 ComponentArchive archive) {
        super(host);
        this.status = LifecycleController.Status.UNKNOWN;
        this.maxDuration = -1;
        this.host = host;
        this.view = view;
        this.archive = archive;
    }

    public static ComponentAdController create(TrackerHost host, View view, ComponentArchive archive) {
        return new ComponentAdController(host, view, archive);
    }

    /**
     * Runs on the executor thread. The limit is checked before the step is added, so with a step
     * of 1000 and maxDuration 3000 listeners see 1000, 2000, 3000 and 4000, and the tick after
     * that releases the executor.
     */
    private void tick() {
        if (maxDuration > 0 && elapsedTime > maxDuration) {
            this.release();
            return;
        }
        this.elapsedTime += RenderSDK.getLoadTimeout();
        // Listeners are notified through UiDispatcher rather than directly from the executor
        // thread.
        UiDispatcher.getInstance().post(this::notifyTick);
    }

    @Override
    public void onVisible() {
        // Status is set before the timer starts, so listeners learn of SHOWING before the first
        // tick.
        this.setStatus(LifecycleController.Status.SHOWING);
        this.startTimer();
        if (this.viewListener != null) {
            this.viewListener.onViewShowStatusChange(true);
        }
    }

    @Override
    public void onHidden() {
        EvolutionLog.info("onWindowLostFocus");
        // Only stops the timer and keeps the executor, so a later onVisible resumes on the same
        // thread.
        this.stopTimer();
        this.setStatus(LifecycleController.Status.REMOVE_FROM_WINDOW);
        if (this.viewListener != null) {
            this.viewListener.onViewShowStatusChange(false);
        }
    }

    @Override
    public void onAdEvent(com.seldenix.ssp.ad.aa.a listener) {
        this.adListener = listener;
        // Without an archive there are no holders to track, so only the listener is kept.
        if (this.archive == null) {
            return;
        }
        for (ComponentViewHolder holder : this.archive.getClickHolders()) {
            // Each click tracker carries its holder id back into handleHolderClick.
            this.host.attach(new ClickTracker(holder.getView(),(id) -> this.handleHolderClick(listener, id),holder.getId()));
        }
        // Sub-target clicks inside holders arrive with a target and an action string and take the
        // same mapping path.
        this.archive.setValues((target,action) -> handleSubClick(listener,target,action));
    }

    @Override
    public void setListener(LifecycleController.LifecycleListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        this.release();
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setupBars(Activity activity) {
        // Below API 23, or without an archive, no fitter is attached.
        if (Build.VERSION.SDK_INT < 23 || this.archive == null) {
            return;
        }
        List<InsetsFitter.InsetTarget> targets = new ArrayList<>();
        // Holders whose extra key is neither top nor bottom are left out; the fitter is attached
        // even when the list is empty.
        for (ComponentViewHolder h : this.archive.getChangeableHolders()) {
            String type = h.getExtraKey();
            if ("top".equals(type)) {
                targets.add(new InsetsFitter.InsetTarget(h.getRawView(), InsetsFitter.Edge.TOP));
            } else if ("bottom".equals(type)) {
                targets.add(new InsetsFitter.InsetTarget(h.getRawView(), InsetsFitter.Edge.BOTTOM));
            }
        }
        InsetsFitter fitter = new InsetsFitter(targets, activity);
        this.host.attach(fitter);
    }

    public static void handleSubClick(com.seldenix.ssp.ad.aa.a l,String target,String type){
        EvolutionLog.debug("holder view sub click target: " + target + ", action: " + type);
        // Action strings that interaction does not map return null and are only logged.
        AdUserInteraction action = AdUserInteraction.interaction(type);
        if(action != null){
            l.a(action);
        }
    }

    public final void handleHolderClick(com.seldenix.ssp.ad.aa.a listener, String id) {
        // Expects the id to name a holder in the archive; the holder's own click actions run
        // before the listener is told.
        ComponentViewHolder holder = this.archive.getHolder(id);
        String action = holder.getType();
        this.archive.runClickActions(id);
        EvolutionLog.debug("holder view click target type: " + action + ", id: " + id);
        AdUserInteraction i = AdUserInteraction.interaction(action);
        if(i != null){
            listener.a(i);
        }
    }

    public void setStatus(LifecycleController.Status next) {
        final LifecycleController.Status prev = this.status;
        // Setting the same status twice does nothing and fires no callback.
        if (prev != next) {
            this.status = next;
            if (this.statusListener != null) {
                this.statusListener.onStatusChanged(prev, next);
            }
        }
    }

    public TrackerHost getHost() {
        return this.host;
    }

    public View getView() {
        return this.view;
    }

    public Map<View, String> getViewTags() {
        return this.viewTags;
    }

    public com.seldenix.ssp.ad.aa.a getAdListener() {
        return this.adListener;
    }

    public com.seldenix.ssp.ad.aa.b getStatusListener() {
        return this.viewListener;
    }

    public com.seldenix.ssp.ad.aa.b getStatusListenerAlias() {
        return this.viewListener;
    }

    public synchronized void startTimer() {
        // Once the limit has been passed, the timer cannot be restarted.
        if ((this.maxDuration > 0) && (this.elapsedTime > this.maxDuration)) {
            return;
        }
        // A live, uncancelled future means the timer is already running, so repeated onVisible
        // calls do not stack timers.
        if ((this.timerFuture != null) && (!this.timerFuture.isCancelled())) {
            return;
        }
        // After release the executor is shut down and null, so a fresh single-thread executor is
        // made here.
        if ((this.executor == null) || (this.executor.isShutdown())) {
            this.executor = Executors.newSingleThreadScheduledExecutor();
        }
        Runnable task = this::tick;
        // The first tick comes one full period after start, and each later tick comes one period
        // after the previous tick finishes.
        this.timerFuture = this.executor.scheduleWithFixedDelay(task,
                RenderSDK.getLoadTimeout(),
                RenderSDK.getLoadTimeout(), TimeUnit.MILLISECONDS);
    }

    public synchronized void stopTimer() {
        if (this.timerFuture != null) {
            // Interrupts a tick in progress; clearing the reference lets startTimer schedule
            // again.
            this.timerFuture.cancel(true);
            this.timerFuture = null;
        }
    }

    public synchronized void release() {
        this.stopTimer();
        if (this.executor != null) {
            // shutdownNow discards any queued tick; nulling the field marks the executor for
            // recreation.
            this.executor.shutdownNow();
            this.executor = null;
        }
    }

    public final void notifyTick() {
        // Each receiver that is set gets the same elapsed total, the archive first.
        if (this.archive != null) {
            this.archive.dispatchEvent(this.elapsedTime);
        }
        if (this.statusListener != null) {
            this.statusListener.onTick(this.elapsedTime);
        }
        if (this.viewListener != null) {
            this.viewListener.onShowTimeDidChange(this.elapsedTime);
        }
    }

    @Override
    public void onAttachChanged(boolean attached) {
        if (this.viewListener != null) {
            this.viewListener.onViewAttachStateChange(attached);
        }
        // Detaching releases the executor; a later attach and onVisible build a new one.
        if (!attached) {
            this.release();
        }
    }

    @Override
    public void onViewBound(View view, com.seldenix.ssp.ad.aa.b listener) {
        this.viewListener = listener;
        // The tracker drives onVisible and onHidden on this controller; the view listener is
        // stored first so it is in place when visibility is reported.
        this.host.attach(new ViewVisibilityTracker(view, this));
    }
}
