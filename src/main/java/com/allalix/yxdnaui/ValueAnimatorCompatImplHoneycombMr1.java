/*
 * An engine backed by the platform ValueAnimator, needing API 12 or later. Each Impl method maps
 * one-to-one onto the wrapped animator, and listener proxies are wrapped in platform listener
 * objects and added to it. So the platform animator supplies timing, threading and callbacks,
 * including its own default duration and interpolator when none is set.
 */
package com.allalix.yxdnaui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

import androidx.annotation.RequiresApi;

@TargetApi(12)
@RequiresApi(12)
class ValueAnimatorCompatImplHoneycombMr1 extends ValueAnimatorCompat.Impl {
    /**
     * One platform animator per engine, reused across starts; the value type comes from whichever
     * of setIntValues or setFloatValues was called last.
     */
    public final ValueAnimator wrapped = new ValueAnimator();

    public ValueAnimatorCompatImplHoneycombMr1() {
    }

    @Override
    public void start() {
        this.wrapped.start();
    }

    @Override
    public void cancel() {
        this.wrapped.cancel();
    }

    @Override
    public void end() {
        this.wrapped.end();
    }

    @Override
    public boolean isRunning() {
        return this.wrapped.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.wrapped.setInterpolator(interpolator);
    }

    @Override
    public void addAnimatorListener(final AnimatorListenerProxy listenerProxy) {
        // AnimatorListenerAdapter gives empty bodies for the other callbacks, so only start, end
        // and cancel are forwarded; each call adds one more platform listener.
        this.wrapped.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                listenerProxy.onAnimationStart();
            }

            public void onAnimationEnd(Animator animation) {
                listenerProxy.onAnimationEnd();
            }

            public void onAnimationCancel(Animator animation) {
                listenerProxy.onAnimationCancel();
            }
        });
    }

    @Override
    public void setAnimatorUpdateListener(final AnimatorUpdateListenerProxy updateListenerProxy) {
        this.wrapped.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                updateListenerProxy.onAnimationUpdate();
            }
        });
    }

    @Override
    public void setDuration(long duration) {
        this.wrapped.setDuration(duration);
    }

    @Override
    public long getDuration() {
        return this.wrapped.getDuration();
    }

    @Override
    public void setIntValues(int from, int to) {
        this.wrapped.setIntValues(new int[]{from, to});
    }

    @Override
    public int getAnimatedIntValue() {
        // The cast is valid only when setIntValues supplied the values; after setFloatValues,
        // getAnimatedValue returns a Float and this cast throws ClassCastException.
        return ((Integer)this.wrapped.getAnimatedValue()).intValue();
    }

    @Override
    public void setFloatValues(float from, float to) {
        this.wrapped.setFloatValues(new float[]{from, to});
    }

    @Override
    public float getAnimatedFloatValue() {
        // The reverse of the int getter: this holds only after setFloatValues, and fails after
        // setIntValues.
        return ((Float)this.wrapped.getAnimatedValue()).floatValue();
    }

    @Override
    public float getAnimatedFraction() {
        return this.wrapped.getAnimatedFraction();
    }
}
