/*
 * Extends TouchTracker so that a finished gesture is reported either as a click or as a swipe. On
 * up, the base class calls dispatchClick, which this class overrides. The override measures the
 * straight-line distance between the down and up events and chooses between the plain click report
 * and dispatchSwipe, which adds the swipe settings to the report.
 */
package com.raldador.templatesdk.inset;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeTracker extends TouchTracker {
    public int minDistance;
    public double limitAngle;
    public int direction;
    public boolean allowClick;
    public int maxMoved;

    /**
     * Defaults: any movement of at least one whole pixel counts as a swipe in any direction, and
     * clicks are allowed. The 15-degree angle limit matters only when direction is 1.
     */
    public SwipeTracker(View view, TouchCallback callback, String data) {
        super(view, callback, data);
        this.minDistance = 0;
        this.limitAngle = 15.0;
        this.direction = 0;
        this.allowClick = true;
        this.maxMoved = 0;
    }

    public SwipeTracker(View view, TouchCallback callback, String data, int minDistance, double limitAngle, int direction, boolean allowClick) {
        super(view, callback, data);
        this.maxMoved = 0;
        this.direction = direction;
        this.limitAngle = limitAngle;
        this.minDistance = minDistance;
        this.allowClick = allowClick;
    }

    public final void dispatchClick(MotionEvent downEvent, MotionEvent upEvent) {
        float downX = downEvent.getX();
        float downY = downEvent.getY();
        float upX = upEvent.getX();
        float upY = upEvent.getY();
        float distance = (float)Math.sqrt((double)((upX - downX) * (upX - downX) + (upY - downY) * (upY - downY)));
        // The distance is truncated to an int, so movement under one pixel counts as a click. When
        // allowClick is false, such a tap goes to the swipe checks instead.
        if ((int)Math.abs(distance) == 0 && this.allowClick) {
            super.dispatchClick(downEvent, upEvent);
        } else {
            // Direction 1 accepts only upward moves (y decreasing) that stay within limitAngle of
            // vertical. Example: down at (100,500) and up at (110,400) gives a distance of about
            // 100.5 and an angle of atan2(10,100), about 5.7 degrees, so with minDistance 80 it is
            // a swipe. An up at (160,400) is about 31 degrees off vertical and is dropped.
            if (this.direction == 1) {
                float verticalShift = upEvent.getY() - downEvent.getY();
                float shift = upEvent.getX() - downEvent.getX();
                if (verticalShift < 0.0F) {
                    double angle = Math.atan2((double)Math.abs(shift), (double)Math.abs(verticalShift));
                    angle = Math.toDegrees(angle);
                    if ((int)Math.abs(distance) > this.minDistance && angle <= (double)this.limitAngle) {
                        this.dispatchSwipe((int)Math.abs(distance), upEvent);
                    }
                }
            } else if ((int)Math.abs(distance) > this.minDistance) {
                this.dispatchSwipe((int)Math.abs(distance), upEvent);
            }

        }
    }

    public final void onDown(View view, MotionEvent event) {
        super.onDown(view, event);
        this.maxMoved = 0;
    }

    public final void onMove(View view, MotionEvent event) {
        super.onMove(view, event);
        // Relies on downEvent from the preceding down. maxMoved keeps the largest distance from
        // the down point seen during this gesture, and onDown resets it.
        int diff = (int)Math.sqrt(Math.pow((double)(this.downEvent.getX() - event.getX()), 2.0D) + Math.pow((double)(this.downEvent.getY() - event.getY()), 2.0D));
        if (diff > this.maxMoved) {
            this.maxMoved = diff;
        }

    }

    public final void onUp(View view, MotionEvent event) {
        super.onUp(view, event);
    }

    @Override
    public final void destroy() {
        super.destroy();
    }

    @Override
    public final void attach() {
        super.attach();
    }

    public final void dispatchSwipe(int distance, MotionEvent upEvent) {
        // The report carries the threshold, angle limit and direction next to the measured
        // distance. upTime is wall-clock time at dispatch, matching downTime taken in onDown.
        Bundle ext = new Bundle();
        ext.putString("touchType", "touch_swipe");
        ext.putLong("downTime", this.downTime);
        ext.putLong("upTime", System.currentTimeMillis());
        ext.putInt("distance", distance);
        ext.putInt("swipeDistance", this.minDistance);
        ext.putDouble("swipeLimitAngle", this.limitAngle);
        ext.putInt("swipeDirection", this.direction);
        this.callback.onTouchEvent(this.downEvent, upEvent, this.data, ext);
    }
}
