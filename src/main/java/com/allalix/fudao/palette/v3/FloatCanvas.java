/*
 * Acts as a transparent top layer that receives the single-finger touches DrawPlate passes down.
 * On ACTION_DOWN it hit-tests the element group at page coordinates, which are view Y plus the
 * parent's scroll. A hit sends the gesture to the element group on ACTION_UP and ignores moves;
 * otherwise every event goes to LineDrawHelper. setDrawLineListener and setElementGroup must be
 * called before touches arrive.
 */
package com.allalix.fudao.palette.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudao.palette.v3.element.ElementGroup;

@SuppressLint("ViewConstructor")
public class FloatCanvas extends View implements EraserEnable {

    private LineDrawHelper lineDrawHelper;
    private ElementGroup elementGroup;
    boolean erasing;

    public FloatCanvas(Context context) {
        super(context);
    }

    public void clearPath() {
        if (null != lineDrawHelper) lineDrawHelper.getPath().reset();
    }

    public void resetDrawPath() {
        if (null != lineDrawHelper) lineDrawHelper.getPath().reset();
    }

    int getOffset() {
        // Requires the parent to be a DrawPlate; the result is its page container's scrollY.
        return ((DrawPlate) getParent()).getPageScrollY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Decided once per gesture and kept until the next ACTION_DOWN.
                erasing = elementGroup.hitTest((int) event.getX(), (int) event.getY() + getOffset());
                if (!erasing) lineDrawHelper.onTouchEvent(event, getOffset());
                break;
            case MotionEvent.ACTION_MOVE:
                if (erasing) break;
                lineDrawHelper.onTouchEvent(event, getOffset());
                break;
            case MotionEvent.ACTION_UP:
                if (erasing)
                    elementGroup.handleTouch((int) event.getX(), (int) event.getY() + getOffset());
                else lineDrawHelper.onTouchEvent(event, getOffset());
                break;
        }

        // Always returns true, so the view keeps receiving the rest of the gesture; actions other
        // than down, move and up are ignored.
        return true;
    }

    @Override
    public void resetEraserState() {

    }

    public void setDrawLineListener(LineDrawHelper.OnDrawLineListener drawLineListener) {
        // Each call replaces the helper, dropping any path in progress.
        lineDrawHelper = new LineDrawHelper(drawLineListener);
        lineDrawHelper.getPath().setFillType(Path.FillType.WINDING);
    }

    public void setElementGroup(ElementGroup elementGroup) {
        this.elementGroup = elementGroup;
    }

    public void addPoint(float x, float y) {
        lineDrawHelper.startLine(x, y, getOffset());
    }
}
