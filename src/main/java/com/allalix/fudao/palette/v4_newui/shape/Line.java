/*
 * Models a straight segment between two points at the vertical middle of the bounds, edited
 * through icons rather than vertex handles. onTouchDown picks a touch mode from the delete, rotate
 * and horizontal-scale icons or the body. getBounds pads the area by one unit vertically, and
 * drawWithIcons outlines that area and draws the icons.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 实线
 */
public class Line extends Shape {

    public Line(Rect bounds) {
        super(bounds);
    }

    public Line(int x, int y) {
        super(x, y);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[2];
        points[0] = new PointF(bounds.left, bounds.top + bounds.height() * 1.0f / 2.0f);
        points[1] = new PointF(bounds.right, bounds.top + bounds.height() * 1.0f / 2.0f);
        return points;
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        lastX = x;
        lastY = y;
        boolean r = hitPoint(x, y);
        // hitPoint here always returns false, so the order below decides the mode: delete wins
        // over rotate, rotate over scale, and the body is checked last.
        boolean handled = true;
        if (r) {
            released = false;
            return true;
        }
        if (isOnDeleteButton(x, y)) {
            touchMode = 2;
        } else if (isOnRotateHandle(x, y)) {
            touchMode = 3;
        } else if (isOnScaleXHandle(x, y)) {
            touchMode = 4;
            startBounds = getBounds();
        } else {
            handled = isInsideBody(x, y);
            if (handled) {
                touchMode = 6;
            }
        }
        // Returns false only when the touch misses every icon and the body, and touchMode is then
        // left unchanged.
        return handled;
    }

    @Override
    protected void drawHandles(Canvas canvas, ShapePaint shapePaint) {

    }

    @Override
    protected boolean hitPoint(float x, float y) {
        return false;
    }

    @Override
    public RectF getBounds() {
        RectF bounds = super.getBounds();
        // An unrotated line has zero height, so without this padding its area would be empty; the
        // padding makes it 2 units tall.
        bounds.top -= 1;
        bounds.bottom += 1;
        return bounds;
    }

    @Override
    public void drawWithIcons(
            Canvas canvas,
            int drawDelRotIcon,
            ShapePaint handleShapePaint,
            Bitmap editImage,
            Bitmap delImage,
            Bitmap rotImage,
            Bitmap scaleImage1,
            Bitmap scaleImage2) {
        handleShapePaint.applyThinStroke();
        canvas.drawPath(getAreaPath(), handleShapePaint.getPaint());
        drawDeleteIcon(canvas, handleShapePaint, drawDelRotIcon, delImage);
        drawRotateIcon(canvas, handleShapePaint, drawDelRotIcon, rotImage);
        drawScaleXIcon(canvas, handleShapePaint, drawDelRotIcon, scaleImage1);
    }
}
