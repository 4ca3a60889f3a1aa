/*
 * Turns raw touches on a view into reports to a TouchCallback. onTouch routes down, move and up
 * events. onDown keeps a copy of the down event and reports "touch_down". onUp checks whether the
 * finger lifted inside the view, calls performClick if so, and then hands both events to
 * dispatchClick, which reports "touch_click". SwipeTracker overrides onMove and dispatchClick to
 * change how a gesture is classified.
 */
package com.raldador.templatesdk.inset;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class TouchTracker implements View.OnTouchListener, InsetsHandler {
    public final View view;
    public final TouchCallback callback;
    public final String data;
    public MotionEvent downEvent;

    public long downTime;

    public TouchTracker(View view, TouchCallback callback, String data) {
        this.view = view;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void attach() {
        // setOnTouchListener replaces any touch listener the view already had. destroy clears it
        // rather than restoring the earlier one.
        view.setClickable(true);
        view.setOnTouchListener(this);
    }

    public void dispatchClick(MotionEvent downEvent, MotionEvent upEvent){
        if (downEvent != null && upEvent != null) {
            Bundle ext = new Bundle();
            ext.putString("touchType", "touch_click");
            ext.putLong("downTime", downTime);
            ext.putLong("upTime", System.currentTimeMillis());
            callback.onTouchEvent(downEvent, upEvent, data, ext);
        }
    }

    public void onDown(View view, MotionEvent event){
        // A copy is kept because the event object passed to onTouch may be recycled by the
        // framework before the up event arrives.
        downEvent = MotionEvent.obtain(event);
        downTime = System.currentTimeMillis();
        if (downEvent != null && event != null) {
            Bundle ext = new Bundle();
            ext.putString("touchType", "touch_down");
            ext.putLong("downTime", downTime);
            ext.putLong("upTime", System.currentTimeMillis());
            callback.onTouchEvent(downEvent, event, data, ext);
        }
    }

    public void onMove(View view, MotionEvent event){

    }

    @Override
    public void destroy() {
        view.setOnTouchListener(null);
    }

    public void onUp(View view, MotionEvent event){
        // screen coordinates, to compare with the tracked view's location on screen
        float downX = event.getRawX();
        float downY = event.getRawY();
        MotionEvent downEvent = this.downEvent;
        boolean inView = false;
        int[] location = new int[2];
        this.view.getLocationOnScreen(location);
        int left = location[0];
        int right = location[0] + this.view.getWidth();
        int top = location[1];
        int bottom = location[1] + this.view.getHeight();
        // The up position is compared, edges included, against the view's current bounds on
        // screen. A finger lifted outside skips performClick, but touch_click is still reported
        // whenever a down event was recorded.
        if (downX >= left && downX <= right && downY >= top && downY <= bottom) {
            inView = true;
        }
        if (inView) {
            view.performClick();
        }
        dispatchClick(downEvent, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true for ACTION_DOWN keeps the later move and up events of the gesture coming
        // to this listener. Other actions, such as ACTION_CANCEL, return false and leave the last
        // down event stored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN : {
                onDown(view, event);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                onMove(view,event);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // The up event is copied too, so the object handed on to the callback is not the
                // one the framework may recycle.
                MotionEvent motionEvent = MotionEvent.obtain(event);
                onUp(view, motionEvent);
                return true;
            }
        }
        return false;
    }

    public interface TouchCallback {
        void onTouchEvent(MotionEvent downEvent, MotionEvent upEvent, String data, Bundle ext);
    }
}
