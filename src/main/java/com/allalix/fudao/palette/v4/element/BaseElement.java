/*
 * Wraps an Android Rect as a touch target. hitTest only reports whether a point falls inside the
 * rectangle; handleTouch does the same test and also fires the optional click listener when the
 * point is inside.
 */
package com.allalix.fudao.palette.v4.element;

import android.graphics.Rect;

import com.allalix.fudao.palette.v1.element.Element;

public abstract class BaseElement implements Element {

    private Rect bounds;

    private OnClickListener clickListener;

    public BaseElement(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Converts a size to a Rect: (10, 20, 30, 40) gives Rect(10, 20, 40, 60).
     */
    public BaseElement(int left, int top, int width, int height) {
        bounds = new Rect(left, top, width + left, height + top);
    }

    /**
     * Rect.contains counts left and top as inside but right and bottom as outside, and an empty
     * rect contains no point.
     */
    private boolean containsPoint(int x, int y) {
        return bounds.contains(x, y);
    }

    @Override
    public boolean hitTest(int x, int y) {
        return containsPoint(x, y);
    }

    @Override
    public boolean handleTouch(int x, int y) {
        // The hit result is returned even when no listener is set, so callers can still tell a
        // miss from a hit.
        boolean flag = containsPoint(x, y);
        if (flag && (clickListener != null)) {
            clickListener.onClick();
        }
        return flag;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnClickListener {

        void onClick();
    }
}
