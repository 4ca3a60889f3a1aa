/*
 * A ScrollView that can also pass each touch event to an optional GestureDetector. Without a
 * detector it acts as a plain ScrollView. With one, the ScrollView still scrolls, but the
 * detector's answer becomes the return value. An IllegalArgumentException thrown while handling an
 * event is printed and swallowed, and so is an ArrayIndexOutOfBoundsException during dispatch; the
 * event is then reported as not consumed.
 */
package com.allalix.hfs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Description: view感知GestureDetector
 */

public class GestureScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public GestureScrollView(Context context) {
        super(context);
    }

    public GestureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null restores plain ScrollView behaviour.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;
        try {
            if (gestureDetector != null) {
                // The ScrollView still handles the event so scrolling keeps working, but its
                // result is discarded and the detector decides consumption.
                super.onTouchEvent(event);
                consume = gestureDetector.onTouchEvent(event);
            } else {
                consume = super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return consume;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;
        try {
            if (gestureDetector != null) {
                // Children still receive the event. The detector's answer is returned, so a false
                // from it tells the parent the event was not consumed.
                super.dispatchTouchEvent(ev);
                consume = gestureDetector.onTouchEvent(ev);
            } else {
                consume = super.dispatchTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return consume;
    }

}
