/*
 * Gives an element a rectangular hit area and an optional click callback. hitTest and handleTouch
 * both test the same bounds, and handleTouch also fires the listener on a hit.
 */
package com.allalix.fudao.palette.v4_newui.element;

import android.graphics.Rect;

import com.allalix.fudao.palette.v1.element.Element;

public abstract class BaseElement implements Element {

    private Rect bounds;

    private OnClickListener clickListener;

    public interface OnClickListener {
        void onClick();
    }

    private boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    @Override
    public boolean hitTest(int x, int y) {
        return contains(x, y);
    }

    @Override
    public boolean handleTouch(int x, int y) {
        boolean clicked = contains(x, y);
        if (clicked)
            if (clickListener != null) {
                clickListener.onClick();
            }
        return clicked;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public BaseElement(Rect bounds) {
        this.bounds = bounds;
    }

    public BaseElement(int x, int y, int w, int h) {
        // Width and height are added to the origin, so (10, 20, 30, 40) gives left 10, top 20,
        // right 40 and bottom 60.
        bounds = new Rect(x, y, w + x, h + y);
    }
}
