/*
 * A horizontal segment across the middle of its bounds, with its own press handling. A press is
 * matched against the delete, rotate and right-edge handles and then the body, and the matching
 * case is stored in activeMode. No vertex handles are drawn; the corner outline and the delete,
 * rotate and horizontal-scale icons are drawn instead.
 */
package com.allalix.fudao.palette.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class Line extends Shape {

    public Line(int left, int top) {
        super(left, top);
    }

    public Line(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        // With bounds 0,0,100,40 the endpoints are (0,20) and (100,20); both always share one y.
        PointF[] vertices = new PointF[2];
        vertices[0] = new PointF(bounds.left, bounds.top
                + ((1.0f / 2.0f) * bounds.height()));
        vertices[1] = new PointF(bounds.right, bounds.top
                + ((1.0f / 2.0f) * bounds.height()));
        return vertices;
    }

    @Override
    protected boolean hitVertex(float x, float y) {

        return false;
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {

        // Store the current x and y coordinates
        float touchX = event.getX();
        float touchY = event.getY();

        lastX = touchX;
        lastY = touchY;

        boolean touched = false;

        // The tests run in a fixed order and the first match wins; hitVertex returns false in this
        // class, so presses fall through to the handle checks.
        if (hitVertex(touchX, touchY)) {
            touched = true;
            idle = false;
        } else if (hitDeleteHandle(touchX, touchY)) {
            activeMode = 2;
            touched = true;
        } else if (hitRotateHandle(touchX, touchY)) {
            activeMode = 3;
            touched = true;
        } else if (hitRightEdge(touchX, touchY)) {
            activeMode = 4;
            touched = true;
            // The bounds captured for right-edge scaling include the extra unit added by getBounds
            // below.
            startBounds = getBounds();
        } else if (hitBody(touchX, touchY)) {
            activeMode = 6;
            touched = true;
        }
        return touched;
    }

    @Override
    public void drawHandleIcons(Canvas canvas, int type, ShapePaint paint, Bitmap handle, Bitmap delete, Bitmap rotate, Bitmap resize, Bitmap stretch) {

        paint.applyThinStroke();
        canvas.drawPath(buildCornerPath(), paint.getPaint());

        drawDeleteIcon(canvas, paint, type, delete);
        drawRotateIcon(canvas, paint, type, rotate);
        drawHorizontalScaleIcon(canvas, paint, type, resize);
    }

    @Override
    protected void drawVertexHandles(Canvas canvas, ShapePaint paint) {
        // Do nothing.
    }

    @Override
    public RectF getBounds() {

        RectF bounds = super.getBounds();
        // Adds one unit above and below the inherited box, so a box from y 20 to y 20 becomes 19
        // to 21.
        bounds.top -= 1;
        bounds.bottom += 1;

        return bounds;
    }
}
