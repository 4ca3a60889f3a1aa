/*
 * Pairs a View with four inset values that FudaoRootView uses to keep the view inside its parent
 * while it is dragged.
 */
package com.allalix.fudaoagora.corev4.newui.view;

import android.view.View;

public class DragView {

    private View view;
    /**
     * Left, top, right and bottom are distances from the matching parent edge that the dragged
     * view may not cross. The left and top insets are added on top of the parent's padding.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    public void setView(View view) {
        this.view = view;
    }

    public int getLeft() {
        return left;
    }

    public View getView() {
        return view;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getRight() {
        return right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * Compares by identity, which lets the drag helper's capture check match a touched child to
     * its DragView.
     */
    boolean ownsView(View child) {
        return view == child;
    }
}
