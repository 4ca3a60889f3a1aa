/*
 * Top layer that turns single touches into strokes through LineDrawHelper, unless the press lands
 * on an ElementGroup element, in which case the release goes to the group instead. Touch y values
 * are shifted by the parent's page scroll, so strokes and hit tests use content coordinates.
 * setDrawLineListener and setElementGroup must both run before the first touch.
 */
package com.allalix.fudao.palette.v4;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudao.palette.v4.element.ElementGroup;

/**
 * 浮动绘制层，接收触摸事件并交给LineDrawHelper或附加元素处理
 */
public class FloatCanvas extends View implements EraserEnable {

    private LineDrawHelper lineDrawHelper;
    //按下时是否点中了附加元素
    boolean erasing;
    private ElementGroup elementGroup;

    public FloatCanvas(Context context) {
        super(context);
    }

    public void resetDrawPath() {
        if (lineDrawHelper != null)
            lineDrawHelper.getPath().reset();
    }

    @Override
    public void clearErasePreview() {
    }

    public void discardDrawPath() {
        if (lineDrawHelper != null)
            lineDrawHelper.getPath().reset();
    }

    /**
     * Casts the parent, so this view works only as a child of DrawPlate.
     */
    int getOffset() {
        return ((DrawPlate) getParent()).getPageScrollY();
    }

    /**
     * The hit test on down decides where move and up go; other actions are ignored but still
     * consumed, so the stream keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!erasing) {
                    lineDrawHelper.onTouchEvent(event, getOffset());
                }
                break;
            case MotionEvent.ACTION_DOWN:
                erasing = elementGroup.hitTest((int) event.getX(), (int) event.getY() + getOffset());
                if (!erasing) {
                    lineDrawHelper.onTouchEvent(event, getOffset());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (erasing) {
                    elementGroup.handleTouch((int) event.getX(), (int) event.getY() + getOffset());
                } else {
                    lineDrawHelper.onTouchEvent(event, getOffset());
                }
                break;
        }
        return true;
    }


    /**
     * Each call replaces the helper and its path, dropping any stroke in progress.
     */
    public void setDrawLineListener(LineDrawHelper.OnDrawLineListener listener) {
        lineDrawHelper = new LineDrawHelper(listener);
        lineDrawHelper.getPath().setFillType(Path.FillType.WINDING);
    }


    public void setElementGroup(ElementGroup elementGroup) {
        this.elementGroup = elementGroup;
    }

    /**
     * Starts a new path at the finger that remains when another lifts during multi-touch.
     */
    public void addTouchPoint(float x, float y) {
        lineDrawHelper.startPath(x, y, getOffset());
    }
}
