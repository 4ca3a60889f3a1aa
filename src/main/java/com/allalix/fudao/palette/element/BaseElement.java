/*
 * Implements Element for one rectangular area: hitTest and handleClick use the same bounds check,
 * and handleClick also runs the optional listener, but only when the point is inside.
 */
package com.allalix.fudao.palette.element;

import android.graphics.Rect;

public abstract class BaseElement implements Element {

    private Rect bounds;
    private OnClickListener clickListener;

    public interface OnClickListener {

        void onClick();
    }

    public BaseElement(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Rect.contains treats right and bottom as exclusive, so with left 10 and width 20 the right
     * edge is 30 and x = 30 misses.
     */
    public BaseElement(int left, int top, int width, int height) {
        bounds = new Rect(left, top, left + width, top + height);
    }

    @Override
    public boolean hitTest(int x, int y) {
        return contains(x, y);
    }

    @Override
    public boolean handleClick(int x, int y) {
        boolean clicked = contains(x, y);
        if (clicked && clickListener != null) {
            clickListener.onClick();
        }
        return clicked;
    }

    private boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}
