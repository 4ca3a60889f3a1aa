/*
 * Models a straight segment between two points on the rect's vertical middle, with no draggable
 * vertices. Touches go to the rotate icon, the move icon, the grow-right icon or the body, and
 * drawWithIcons draws those same three icons.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class Line extends Shape {

    public Line(int x, int y) {
        super(x, y);
    }

    public Line(Rect bounds) {
        super(bounds);
    }

    @Override
    public RectF getBounds() {
        // Padding one unit above and below keeps the box non-empty when the rect has zero height,
        // giving a box two units tall.
        RectF bounds = super.getBounds();
        bounds.top -= 1;
        bounds.bottom += 1;
        return bounds;
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] vertices = new PointF[2];
        vertices[0] = new PointF(rect.left, rect.top + 1.0f * rect.height() / 2);
        vertices[1] = new PointF(rect.right, rect.top + 1.0f * rect.height() / 2);
        return vertices;
    }

    @Override
    protected boolean hitVertex(float x, float y) {
        return false;
    }

    @Override
    public boolean onTouchDown(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        lastX = x;
        lastY = y;
        if (hitVertex(x, y)) {
            controlsShown = false;
            return true;
        }
        // touch modes as numbered by Shape
        if (hitTopRight(x, y)) {
            mode = 2;
        } else if (hitBottomLeft(x, y)) {
            mode = 3;
        } else if (hitRightEdge(x, y)) {
            mode = 4;
            startBounds = getBounds();
        } else if (containsPoint(x, y)) {
            mode = 6;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void drawVertices(Canvas canvas, ShapePaint paint) {
    }

    @Override
    public void drawWithIcons(Canvas canvas, int size, ShapePaint paint, Bitmap iconDelete, Bitmap iconRotate,
                              Bitmap iconMove, Bitmap iconGrowRight, Bitmap iconEdit) {
        paint.setSolidBorderStyle();
        canvas.drawPath(outlinePath(), paint.getPaint());
        drawTopRightIcon(canvas, paint, size, iconRotate);
        drawBottomLeftIcon(canvas, paint, size, iconMove);
        drawRightIcon(canvas, paint, size, iconGrowRight);
    }


}
