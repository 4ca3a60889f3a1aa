/*
 * Gives a drawable element a rectangle for touch checks. hitTest only reports whether a point lies
 * in the bounds, while handleTouch reports the same and also fires the click listener on a hit.
 */
package com.allalix.fudao.palette.v3.element;

import android.graphics.Rect;

import com.allalix.fudao.palette.v1.element.Element;

/**
 * 绘制元素的基类
 */
public abstract class BaseElement implements Element {

    private Rect bounds;

    private OnClickListener clickListener;

    public BaseElement(Rect bounds) {
        this.bounds = bounds;
    }

    private boolean containsPoint(int x, int y) {
        return bounds.contains(x, y);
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

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public interface OnClickListener {

        void onClick();
    }

    /**
     * x and y are the top-left corner and w and h are added to them, so (10, 20, 30, 40) gives a
     * Rect from (10, 20) to (40, 60).
     */
    public BaseElement(int x, int y, int w, int h) {
        this.bounds = new Rect(x, y, x + w, y + h);
    }
}
