/*
 * Transparent view above the pages that receives single-finger touches from DrawPlate. On DOWN it
 * either hits an element or starts a stroke, and coordinates are moved into content space by
 * adding the parent's scroll. setDrawLineListener and setElementGroup must run before touches
 * arrive.
 */
package com.allalix.fudao.palette.v4_newui;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudao.palette.v4_newui.element.ElementGroup;

public class FloatCanvas extends View implements EraserEnable {

    private ElementGroup elementGroup;
    private LineDrawHelper lineDrawHelper;
    /**
     * Decided on DOWN and kept for the whole gesture: while true, moves are ignored and the UP
     * goes to the element group.
     */
    boolean elementHit;

    @Override
    public void clearEraserPath() {

    }

    public void resetDrawPath() {
        if (lineDrawHelper != null) {
            this.lineDrawHelper.getPath().reset();
        }
    }

    public void clearDrawPath() {
        if (lineDrawHelper != null) {
            this.lineDrawHelper.getPath().reset();
        }
    }

    /**
     * The parent must be a DrawPlate, or this cast fails.
     */
    int getOffset() {
        return ((DrawPlate) getParent()).getPageScrollY();
    }

    public FloatCanvas(Context context) {
        super(context);
    }

    /**
     * Other action codes are ignored, but every event is reported as consumed so that the gesture
     * keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                elementHit = this.elementGroup.hitTest((int) event.getX(), (int) event.getY() + getOffset());
                if (!elementHit) {
                    lineDrawHelper.handleTouch(event, getOffset());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!elementHit) {
                    lineDrawHelper.handleTouch(event, getOffset());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (elementHit) {
                    this.elementGroup.handleTouch((int) event.getX(), (int) event.getY() + getOffset());
                }else {
                    lineDrawHelper.handleTouch(event, getOffset());
                }
                break;
        }
        return true;
    }

    /**
     * Replaces the helper, which drops any stroke in progress.
     */
    public void setDrawLineListener(LineDrawHelper.OnDrawLineListener lineListener) {
        this.lineDrawHelper = new LineDrawHelper(lineListener);
        lineDrawHelper.getPath().setFillType(Path.FillType.WINDING);
    }

    public void setElementGroup(ElementGroup elementGroup) {
        this.elementGroup = elementGroup;
    }

    /**
     * Starts a fresh stroke at the given point in content coordinates.
     */
    public void addPoint(float x, float y) {
              this.lineDrawHelper.startStroke(x, y, getOffset());
    }
}
