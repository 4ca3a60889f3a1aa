/*
 * Mutable holder for a View together with its offsets, size and extent, all set through setters.
 * matchesView compares views by reference, so subclasses can narrow when a registered view counts
 * as a match.
 */
package com.allalix.fudaoagora.corev3.fudao.view;

import android.view.View;

public class DragView {
    private View view;
    private int offsetX;
    private int offsetY;
    private int size;
    private int extent;

    public void setView(View view) {
        this.view = view;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public View getView() {
        return view;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getExtent() {
        return extent;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setExtent(int extent) {
        this.extent = extent;
    }

    /**
     * Package-private so subclasses in this package, such as FloatButtonView.ExpendDragView, can
     * add conditions; identity comparison means only this exact View instance matches.
     */
    boolean matchesView(View targetView) {
        return view == targetView;
    }
}
