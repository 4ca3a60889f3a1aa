/*
 * Holds a View together with four integer edges, left, top, right and bottom, which default to
 * zero and change only through setters.
 */
package com.allalix.fudaoagora.corev4.fudao.view;

import android.view.View;

public class DragView {

    private View view;
    private int left;
    private int right;
    private int top;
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


    public void setTop(int top) {
        this.top = top;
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
     * Compares by reference, so only the exact instance passed to setView matches; with no view
     * set, only null matches.
     */
    boolean matchesView(View view) {
        return this.view == view;
    }


}
