/*
 * A child view of DrawPlate that turns single-pointer touches into strokes. On DOWN it hit-tests
 * the shared ElementGroup at the content position, which is the view y plus the parent's scroll.
 * If an element is hit, that gesture goes to the element on UP instead of being drawn; otherwise
 * DOWN, MOVE and UP go to its LineDrawHelper with the current scroll offset. setDrawLineListener
 * and setElementGroup must be called before the first touch.
 */
package com.allalix.fudao.palette.v1;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudao.palette.v1.element.ElementGroup;

/**
 * 主要用来接收笔画，构造转成drawline
 */

public class FloatCanvas extends View implements EraserEnable {
    private ElementGroup elementGroup;
    /**
     * Decided on DOWN and kept for the whole gesture.
     */
    boolean hitElement;
    private LineDrawHelper lineDrawHelper;

    public FloatCanvas(Context context) {
        super(context);
    }

    public void setDrawLineListener(LineDrawHelper.OnDrawLineListener listener) {
        // Each call replaces the helper, discarding any path in progress.
        lineDrawHelper = new LineDrawHelper(listener);
        lineDrawHelper.getPath().setFillType(Path.FillType.WINDING);
    }

    public void setElementGroup(ElementGroup elementGroup) {
        this.elementGroup = elementGroup;
    }

    @Override
    public void resetEraser() {

    }

    public void resetPath() {
        if (lineDrawHelper != null) {
            lineDrawHelper.getPath().reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Uses the raw action, so pointer actions match no case; they are ignored but still
        // consumed.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hitElement = elementGroup.hitTest((int) ev.getX(), (int) ev.getY() + getOffset());
                if (!hitElement) {
                    lineDrawHelper.handleEvent(ev, getOffset());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (hitElement) {
                    elementGroup.handleTouch((int) ev.getX(), (int) ev.getY() + getOffset());
                } else {
                    lineDrawHelper.handleEvent(ev, getOffset());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!hitElement) {
                    lineDrawHelper.handleEvent(ev, getOffset());
                }
                break;
        }
        return true;
    }

    // 从指定点开始新的笔画，用于多指操作引发的绘制焦点移动
    public void moveTo(float x, float y) {
        // DrawPlate calls this after one of two fingers lifts, so drawing resumes under the
        // remaining finger.
        lineDrawHelper.startStroke(x, y, getOffset());
    }

    /**
     * The parent must be a DrawPlate, or the cast fails.
     */
    int getOffset() {
        return ((DrawPlate) getParent()).getPageScrollY();
    }

    public void clearPath() {
        if (lineDrawHelper != null) {
            lineDrawHelper.getPath().reset();
        }
    }
}
