/*
 * A FrameLayout that records where the last touch went down and came up, in this view's local
 * pixel coordinates truncated to int. The coordinates are kept in public fields for other code to
 * read, while the touch handling itself is left unchanged.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ContainerView extends FrameLayout {
    /**
     * Set only on ACTION_DOWN.
     */
    public int downX;
    public int downY;
    /**
     * Updated on both ACTION_DOWN and ACTION_UP.
     */
    public int lastX;
    public int lastY;

    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // getAction is not masked, so move, cancel and multi-pointer actions fall to the default
        // branch and record nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            default:
                break;
        }
        // The superclass decides whether the event is consumed, so clicks still work as for a
        // plain FrameLayout.
        return super.onTouchEvent(event);
    }
}
