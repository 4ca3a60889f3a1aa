/*
 * Reports when a view becomes visible or hidden, treating it as visible exactly while it is
 * attached to a window and that window has focus. attach reads the current state, registers a
 * window-focus listener and an attach-state listener, and evaluates once. Both listeners update
 * the shared windowFocused and attached flags and call updateVisibility, which fires onVisible or
 * onHidden only when the combined value changes.
 */
package com.raldador.templatesdk.inset;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewVisibilityTracker implements InsetsHandler {
    public final View view;
    public final VisibilityCallback callback;
    public final WindowFocusListener focusListener;
    public final AttachStateListener attachListener;
    public boolean windowFocused;
    public boolean attached;
    public boolean visible;

    public ViewVisibilityTracker(View view, VisibilityCallback callback) {
        this.view = view;
        this.callback = callback;
        this.focusListener = new WindowFocusListener();
        this.attachListener = new AttachStateListener();
    }

    @Override
    public final void attach() {
        // visible starts false, so a view that is already attached and focused gets onVisible
        // straight from attach.
        this.windowFocused = this.view.hasWindowFocus();
        this.attached = this.view.isAttachedToWindow();
        this.view.getViewTreeObserver().addOnWindowFocusChangeListener(this.focusListener);
        this.view.addOnAttachStateChangeListener(this.attachListener);
        this.updateVisibility();
    }

    public final void updateVisibility() {
        // visible only while attached and the window has focus
        boolean visible = this.windowFocused && this.attached;
        if (this.visible != visible) {
            this.visible = visible;
            if (visible) {
               this.callback.onVisible();
            } else {
                this.callback.onHidden();
            }

        }
    }

    public interface VisibilityCallback {
        void onVisible();

        void onHidden();

        void onAttachChanged(boolean attached);
    }

    @Override
    public final void destroy() {
        // destroy removes both listeners but sends no onHidden, and the flags keep their last
        // values.
        this.view.getViewTreeObserver().removeOnWindowFocusChangeListener(this.focusListener);
        this.view.removeOnAttachStateChangeListener(this.attachListener);
    }

    public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {
            windowFocused = hasFocus;
            updateVisibility();
        }

    }

    public final class AttachStateListener implements View.OnAttachStateChangeListener {
        @Override
        public final void onViewAttachedToWindow(View v) {
            attached = true;
            if (callback != null) {
                callback.onAttachChanged(true);
            }
            // Moves the window-focus listener onto the observer of the newly attached view;
            // removing it first keeps it from being registered twice. Focus is read again because
            // changes made while the view was detached were not seen.
            ViewTreeObserver observer = v.getViewTreeObserver();
            observer.removeOnWindowFocusChangeListener(focusListener);
            observer.addOnWindowFocusChangeListener(focusListener);
            windowFocused = view.hasWindowFocus();
            updateVisibility();
        }

        @Override
        public final void onViewDetachedFromWindow(View v) {
            attached = false;
            // The focus listener is dropped on detach and added again on the next attach, so focus
            // changes while detached are ignored.
            v.getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
            if (callback != null) {
                callback.onAttachChanged(false);
            }
            updateVisibility();
        }


    }

}
