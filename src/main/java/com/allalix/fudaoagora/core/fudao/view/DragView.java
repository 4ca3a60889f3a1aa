/*
 * Describes one child view that the root layout may drag, with the gaps to keep from each parent
 * edge while it moves. The root layout asks matchesView whether a touched child belongs to this
 * entry, and a subclass can override it to refuse a drag.
 */
package com.allalix.fudaoagora.core.fudao.view;

import android.view.View;

public class DragView {
    private View view;
    // 在根视图中拖动时与各边保留的距离
    private int left;
    private int top;
    private int right;
    private int bottom;


    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getLeft2() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    boolean matchesView(View view) {
        return this.view == view;
    }


}
