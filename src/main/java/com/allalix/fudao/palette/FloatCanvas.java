/*
 * Turns the single-finger touches DrawPlate forwards into strokes or element clicks. A down
 * hit-tests the element group at the content position; a hit makes that gesture a click sent on
 * the up, otherwise down, move and up go to a LineDrawHelper. Every y is shifted by the parent's
 * page scroll.
 */
package com.allalix.fudao.palette;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudao.palette.element.ElementGroup;

public class FloatCanvas extends View implements EraserEnable {

    private LineDrawHelper lineDrawHelper;
    private ElementGroup elementGroup;

    /**
     * Latched on each down and kept for the whole gesture, so moves after a hit never draw.
     */
    boolean isHitElement;

    public FloatCanvas(Context context) {
        super(context);
    }

    /**
     * Must run before the first touch, since lineDrawHelper is created only here.
     */
    public void setDrawLineListener(LineDrawHelper.OnDrawLineListener listener) {
        lineDrawHelper = new LineDrawHelper(listener);
        lineDrawHelper.getPath().setFillType(Path.FillType.WINDING);
    }


    public void setElementGroup(ElementGroup elementGroup) {
        this.elementGroup = elementGroup;
    }



    public void resetPath() {
        if (lineDrawHelper != null) {
            lineDrawHelper.getPath().reset();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so pointer-down and pointer-up actions match no case;
        // the method always returns true to keep receiving the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isHitElement = elementGroup.hitTest((int) event.getX(), (int) event.getY() + getOffset());
                if (!isHitElement) {
                    lineDrawHelper.handleEvent(event, getOffset());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isHitElement) {
                    lineDrawHelper.handleEvent(event, getOffset());
                } else {
                    elementGroup.dispatchClick((int) event.getX(), (int) event.getY() + getOffset());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isHitElement) {
                    lineDrawHelper.handleEvent(event, getOffset());
                }
                break;
        }
        return true;
    }

    public void startStrokeAt(float x, float y) {
        lineDrawHelper.startStroke(x, y, getOffset());
    }

    /**
     * Requires the parent to be a DrawPlate; the cast fails otherwise.
     */
    int getOffset() {
        return ((DrawPlate) getParent()).getPageScrollY();
    }

    public void clearPath() {
        if (lineDrawHelper != null) {
            lineDrawHelper.getPath().reset();
        }
    }

    @Override
    public void clearCanvas() {

    }
}
