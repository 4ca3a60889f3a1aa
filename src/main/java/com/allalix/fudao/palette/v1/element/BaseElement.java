/*
 * A rectangular touch target: hitTest and handleTouch both test the point against one Rect, and
 * handleTouch also fires the optional click listener when the point falls inside.
 */
package com.allalix.fudao.palette.v1.element;

import android.graphics.Rect;

public abstract class BaseElement implements Element {

    public interface OnClickListener {
        void onClick();
    }

    private Rect bounds;
    private OnClickListener clickListener;

    public BaseElement(Rect bounds) {
        this.bounds = bounds;
    }

    public BaseElement(int left, int top, int width, int height) {
        // Width and height become right and bottom, so (10, 20, 30, 40) gives the Rect
        // 10,20,40,60.
        this.bounds = new Rect(left, top, left + width, top + height);
    }

    @Override
    public boolean hitTest(int x, int y) {
        return containsPoint(x, y);
    }

    @Override
    public boolean handleTouch(int x, int y) {
        boolean contains = containsPoint(x, y);
        if (contains && clickListener != null) {
            clickListener.onClick();
        }
        return contains;
    }

    private boolean containsPoint(int x, int y) {
        // Rect.contains counts left and top as inside but right and bottom as outside, so with
        // bounds 0,0,100,50 the point (100, 10) misses.
        return bounds.contains(x, y);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
