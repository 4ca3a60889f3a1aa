/*
 * Runs an animation without the platform animator by posting a runnable to a main-thread Handler
 * every FRAME_DELAY_MS milliseconds. start records the start time and fires an initial update and
 * the start callbacks. Each doFrame then turns elapsed uptime into a linear fraction, runs it
 * through the interpolator into fraction, notifies update listeners, and stops once the duration
 * has passed. The animated int and float values are worked out on demand from fraction and the
 * stored pairs. running is the one flag that start, end, cancel and doFrame all read and write.
 */
package com.allalix.yxdnaui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

class ValueAnimatorCompatImplGingerbread extends ValueAnimatorCompat.Impl {
    /**
     * 10 ms between frames caps the rate near 100 frames per second, so the default 200 ms
     * duration gives about 20 frames.
     */
    public static final int FRAME_DELAY_MS = 10;
    public static final int DEFAULT_DURATION = 200;
    /**
     * values[0] is the start and values[1] the end; both stay 0 until setIntValues is called.
     */
    public final int[] values = new int[2];

    public boolean running;
    public final float[] floatValues = new float[2];

    public long startTime;

    public long duration;

    /**
     * Interpolated progress, not linear: 0 at start, set to 1 by end, and left at its last value
     * by cancel.
     */
    public float fraction;

    public Interpolator interpolator;

    public ArrayList<AnimatorListenerProxy> listeners;

    public ArrayList<AnimatorUpdateListenerProxy> updateListeners;

    /**
     * One Handler shared by all instances and bound to the main looper, so every frame and every
     * listener callback runs on the main thread.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Each instance has its own Runnable, so removeCallbacks drops only this animator's pending
     * frame and leaves other animators' frames queued.
     */
    public final Runnable frameRunnable = new Runnable() {
        public void run() {
            ValueAnimatorCompatImplGingerbread.this.doFrame();
        }
    };

    public ValueAnimatorCompatImplGingerbread() {
        this.duration = (long) DEFAULT_DURATION;
    }

    @Override
    public void setAnimatorUpdateListener(AnimatorUpdateListenerProxy updateListenerProxy) {
        if(this.updateListeners == null) {
            this.updateListeners = new ArrayList();
        }

        this.updateListeners.add(updateListenerProxy);
    }

    @Override
    public void start() {
        // Calling start while already running does nothing rather than restarting; the default
        // interpolator is set only if none was chosen.
        if(!this.running) {
            if(this.interpolator == null) {
                this.interpolator = new AccelerateDecelerateInterpolator();
            }

            this.running = true;
            this.fraction = 0.0F;
            this.startAnimation();
        }
    }

    @Override
    public void cancel() {
        // Unlike end there is no running check: listeners get onAnimationCancel and then
        // onAnimationEnd even if the animation never started or had already finished.
        this.running = false;
        HANDLER.removeCallbacks(this.frameRunnable);
        this.dispatchCancel();
        this.dispatchEnd();
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void addAnimatorListener(AnimatorListenerProxy listenerProxy) {
        if(this.listeners == null) {
            this.listeners = new ArrayList();
        }

        this.listeners.add(listenerProxy);
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public void setIntValues(int start, int end) {
        this.values[0] = start;
        this.values[1] = end;
    }

    @Override
    public int getAnimatedIntValue() {
        return AnimationUtils.lerpInt(this.values[0], this.values[1], this.getAnimatedFraction());
    }

    @Override
    public void setFloatValues(float start, float end) {
        this.floatValues[0] = start;
        this.floatValues[1] = end;
    }

    @Override
    public float getAnimatedFloatValue() {
        return AnimationUtils.lerpFloat(this.floatValues[0], this.floatValues[1], this.getAnimatedFraction());
    }

    @Override
    public void end() {
        // Finishing early jumps fraction to 1 and sends one last update, so observers see the end
        // value before onAnimationEnd; no cancel callback is sent. If the animation is not
        // running, nothing is dispatched.
        if(this.running) {
            this.running = false;
            HANDLER.removeCallbacks(this.frameRunnable);
            this.fraction = 1.0F;
            this.dispatchUpdate();
            this.dispatchEnd();
        }

    }

    @Override
    public float getAnimatedFraction() {
        return this.fraction;
    }

    public final void dispatchCancel() {
        if(this.listeners != null) {
            // The count is read once before the loop, so a listener added during a dispatch is not
            // called until the next one; the same holds in the other dispatch methods.
            int count = this.listeners.size();

            for(int i = 0; i < count; ++i) {
                this.listeners.get(i).onAnimationCancel();
            }
        }

    }

    public final void dispatchEnd() {
        if(this.listeners != null) {
            int count = this.listeners.size();

            for(int i = 0; i < count; ++i) {
                this.listeners.get(i).onAnimationEnd();
            }
        }

    }

    public final void dispatchStart() {
        if(this.listeners != null) {
            int count = this.listeners.size();

            for(int i = 0; i < count; ++i) {
                this.listeners.get(i).onAnimationStart();
            }
        }

    }

    public final void dispatchUpdate() {
        if(this.updateListeners != null) {
            int count = this.updateListeners.size();

            for(int i = 0; i < count; ++i) {
                this.updateListeners.get(i).onAnimationUpdate();
            }
        }

    }

    public final void startAnimation() {
        this.startTime = SystemClock.uptimeMillis();
        // The update goes out before the start callbacks, so update listeners first see fraction
        // 0; the first timed frame follows FRAME_DELAY_MS later.
        this.dispatchUpdate();
        this.dispatchStart();
        HANDLER.postDelayed(this.frameRunnable, FRAME_DELAY_MS);
    }

    public final void doFrame() {
        if(this.running) {
            long currentTime = SystemClock.uptimeMillis();
            // Example: with a duration of 200 and 50 ms elapsed the ratio is 0.25; any time past
            // 200 ms gives a ratio above 1, which is passed to MathUtils.constrain with bounds 0
            // and 1.
            float linearFraction = MathUtils.constrain((float) (currentTime - this.startTime) / (float) this.duration, 0.0F, 1.0F);
            // The interpolator can be null here only if setInterpolator(null) was called after
            // start; progress is then linear.
            this.fraction = this.interpolator != null?this.interpolator.getInterpolation(linearFraction):linearFraction;
            this.dispatchUpdate();
            long endTime = this.startTime + this.duration;
            if(SystemClock.uptimeMillis() >= endTime) {
                this.running = false;
                this.dispatchEnd();
            }
        }

        // This is checked again after the block because a listener called during dispatch may have
        // called cancel or end, which clear running; in that case no further frame is posted.
        if(this.running) {
            HANDLER.postDelayed(this.frameRunnable, FRAME_DELAY_MS);
        }

    }

}
