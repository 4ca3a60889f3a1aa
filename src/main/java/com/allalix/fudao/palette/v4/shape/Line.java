/*
 * Builds a straight segment across the vertical middle of its bounds. getBounds pads the box by 1
 * above and below. onTouchDown maps a press to an action code: on an icon, or as a move when the
 * press falls inside the shape. drawIcons shows the corner outline with delete, resize and
 * right-edge icons.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class Line extends Shape {

    public Line(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public Line(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        // Points: {
        //   0: start
        //   1: end
        // }
        PointF[] pointFs = new PointF[2];
        // Both ends share the same y, so the segment starts out horizontal, from left to right.
        pointFs[0] = new PointF(bounds.left, bounds.top + bounds.height() * 1f / 2);
        pointFs[1] = new PointF(bounds.right, bounds.top + bounds.height() * 1f / 2);
        return pointFs;
    }

    @Override
    public RectF getBounds() {
        // Adds 1 above and below, so a box of height 0 becomes height 2.
        RectF bounds = super.getBounds();
        bounds.top -= 1;
        bounds.bottom += 1;
        return bounds;
    }

    @Override
    protected boolean hitHandle(float x, float y) {
        return false;
    }

    @Override
    public boolean onTouchDown(MotionEvent ev) {
        // Stays true for every icon hit; it turns false only when no icon is hit and containsPoint
        // rejects the point.
        boolean touching = true;
        float x = ev.getX();
        float y = ev.getY();
        // Stores the press position as the starting point for later moves.
        lastX = x;
        lastY = y;
        if (hitHandle(x, y)) {
            settled = false;
            return true;
        } else if (hitTopRight(x, y)) {
            action = 2;
        } else if (hitBottomLeft(x, y)) {
            action = 3;
        } else if (hitRightEdge(x, y)) {
            action = 4;
            // A snapshot of the bounds is taken at press time for the right-edge action.
            baseBounds = getBounds();
        } else if ((touching = containsPoint(x, y))) {
            action = 6;
        }
        return touching;
    }

    @Override
    protected void drawHandles(Canvas canvas, ShapePaint paint) {

    }

    /**
     * Only the delete, resize and right-edge icons are drawn, matching the icons that onTouchDown
     * checks.
     */
    @Override
    public void drawIcons(Canvas canvas, int handleWidth, ShapePaint paint, Bitmap rotateHandle,
                          Bitmap deleteHandle, Bitmap resizeHandle,
                          Bitmap handleRightEdge,
                          Bitmap handleBottomEdge) {
        paint.setupThinStroke();
        canvas.drawPath(getCornerPath(), paint.getPaint());
        drawTopRightIcon(canvas, paint, handleWidth, deleteHandle);
        drawBottomLeftIcon(canvas, paint, handleWidth, resizeHandle);
        drawRightEdgeIcon(canvas, paint, handleWidth, handleRightEdge);
    }
}
