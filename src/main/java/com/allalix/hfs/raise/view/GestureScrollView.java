/*
 * A ScrollView that can also pass every touch event to an optional GestureDetector, and that
 * reports an event as unhandled when certain exceptions are thrown during touch handling.
 */
package com.allalix.hfs.raise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GestureScrollView extends ScrollView {

    public GestureDetector mGestureDetector;

    public GestureScrollView(Context context) {
        super(context);
    }

    public GestureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGestureDetector(GestureDetector detector) {
        mGestureDetector = detector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (mGestureDetector != null) {
                // The ScrollView still receives the event, so scrolling keeps working, but the
                // detector's result, not the ScrollView's, is returned as whether the event was
                // consumed.
                super.dispatchTouchEvent(ev);
                return mGestureDetector.onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The detector is already fed from dispatchTouchEvent.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

}
