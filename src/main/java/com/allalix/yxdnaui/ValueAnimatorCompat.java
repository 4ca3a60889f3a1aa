/*
 * Wraps an animation engine behind one API, so callers animate an int or float range with a
 * duration, an interpolator and listeners, whichever engine runs it. Every public method forwards
 * straight to the Impl passed to the constructor. The two listener setters wrap the caller's
 * listeners in Impl proxies whose callbacks pass this wrapper back, so Impl subclasses never deal
 * with ValueAnimatorCompat. Values, duration and listeners are set before start, and the current
 * value is read with getAnimatedIntValue or getAnimatedFloatValue, usually inside an update
 * callback.
 */
package com.allalix.yxdnaui;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

class ValueAnimatorCompat {
    /**
     * The engine that every call goes to; it is final, so it cannot be swapped after construction,
     * and it is public, so callers can also reach it directly.
     */
    public final Impl impl;

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimatorCompat animator);
    }

    public interface AnimatorListener {
        void onAnimationStart(ValueAnimatorCompat animator);

        void onAnimationEnd(ValueAnimatorCompat animator);

        void onAnimationCancel(ValueAnimatorCompat animator);
    }

    /**
     * Contract for an engine; each subclass keeps all of the animation state (values, duration,
     * fraction, listeners), so this wrapper holds none.
     */
    public abstract static class Impl {
        public abstract void start();

        public abstract void cancel();

        public abstract void end();

        public abstract boolean isRunning();

        public abstract void setInterpolator(Interpolator interpolator);

        public abstract void addAnimatorListener(AnimatorListenerProxy listenerProxy);

        public abstract void setDuration(long duration);

        public abstract long getDuration();

        public abstract void setIntValues(int from, int to);

        public abstract int getAnimatedIntValue();

        public abstract void setFloatValues(float from, float to);

        public abstract float getAnimatedFloatValue();

        public abstract void setAnimatorUpdateListener(AnimatorUpdateListenerProxy updateListenerProxy);

        public abstract float getAnimatedFraction();

        /**
         * These callbacks take no arguments; the wrapper's anonymous proxies add the
         * ValueAnimatorCompat instance when they forward them.
         */
        public interface AnimatorListenerProxy {
            void onAnimationStart();

            void onAnimationEnd();

            void onAnimationCancel();
        }

        public interface AnimatorUpdateListenerProxy {
            void onAnimationUpdate();
        }
    }

    public interface Creator {
        @NonNull
        ValueAnimatorCompat create();
    }

    public ValueAnimatorCompat(Impl impl) {
        this.impl = impl;
    }

    public void start() {
        this.impl.start();
    }

    public void cancel() {
        this.impl.cancel();
    }

    public void end() {
        this.impl.end();
    }


    public float getAnimatedFraction() {
        return this.impl.getAnimatedFraction();
    }

    /**
     * Listeners accumulate: each call adds another proxy instead of replacing earlier ones. A null
     * listener is ignored rather than clearing anything.
     */
    public void setAnimatorListener(final AnimatorListener listener) {
        if (listener != null) {
            this.impl.addAnimatorListener(new Impl.AnimatorListenerProxy() {
                public void onAnimationStart() {
                    listener.onAnimationStart(ValueAnimatorCompat.this);
                }

                public void onAnimationEnd() {
                    listener.onAnimationEnd(ValueAnimatorCompat.this);
                }

                public void onAnimationCancel() {
                    listener.onAnimationCancel(ValueAnimatorCompat.this);
                }
            });
        }
    }

    public void setDuration(long duration) {
        this.impl.setDuration(duration);
    }


    public long getDuration() {
        return this.impl.getDuration();
    }

    public void setIntValues(int from, int to) {
        this.impl.setIntValues(from, to);
    }

    public int getAnimatedIntValue() {
        return this.impl.getAnimatedIntValue();
    }

    public void setFloatValues(float from, float to) {
        this.impl.setFloatValues(from, to);
    }

    public float getAnimatedFloatValue() {
        return this.impl.getAnimatedFloatValue();
    }

    /**
     * As with setAnimatorListener, both Impl subclasses here add each non-null listener alongside
     * the earlier ones, and a null listener is ignored.
     */
    public void setAnimatorUpdateListener(final AnimatorUpdateListener listener) {
        if (listener != null) {
            this.impl.setAnimatorUpdateListener(new Impl.AnimatorUpdateListenerProxy() {
                public void onAnimationUpdate() {
                    listener.onAnimationUpdate(ValueAnimatorCompat.this);
                }
            });
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        this.impl.setInterpolator(interpolator);
    }

    public boolean isRunning() {
        return this.impl.isRunning();
    }

    /**
     * Empty versions of every callback, so a caller overrides only the events it needs, for
     * example just onAnimationEnd.
     */
    public static class AnimatorListenerAdapter implements AnimatorListener {
        @Override
        public void onAnimationStart(ValueAnimatorCompat animation) {
        }

        @Override
        public void onAnimationEnd(ValueAnimatorCompat animation) {
        }

        @Override
        public void onAnimationCancel(ValueAnimatorCompat animation) {
        }
    }
}
