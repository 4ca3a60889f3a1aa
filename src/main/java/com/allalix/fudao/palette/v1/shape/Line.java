/*
 * A straight segment across the middle height of the rect, with its two ends as vertices. The ends
 * cannot be dragged and show no handles; instead onTouchDown picks a touch mode from the top-right
 * icon, the bottom-left icon, the right-edge icon or the inside, and drawHandles draws the frame
 * with those three icons.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class Line extends Shape {

    public Line(int width, int height) {
        super(width, height);
    }

    public Line(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[2];
        pointFs[0] = new PointF(rect.left, rect.top + 1f * rect.height() / 2);
        pointFs[1] = new PointF(rect.right, rect.top + 1f * rect.height() / 2);
        return pointFs;
    }


    @Override
    protected void drawPointHandles(Canvas canvas, ShapePaint paint) {

    }

    @Override
    protected boolean hitVertex(float x, float y) {
        return false;
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The touch point is saved on every down, hit or miss.
        lastX = x;
        lastY = y;
        boolean touched;

        // the touch mode depends on which area was hit
        if (hitVertex(x, y)) {
            touched = true;
            ready = false;
        } else if (hitTopRight(x, y)) {
            touched = true;
            touchMode = 2;
        } else if (hitBottomLeft(x, y)) {
            touched = true;
            touchMode = 3;
        } else if (hitRightEdge(x, y)) {
            touched = true;
            touchMode = 4;
            // startBounds is captured only for the right-edge mode.
            startBounds = getBounds();
        } else if ((touched = hitInside(x, y))) {
            touchMode = 6;
        }
        return touched;
    }

    @Override
    public void drawHandles(Canvas canvas, int mode, ShapePaint paint, Bitmap paletteCircleBitmap,
                            Bitmap paletteCopyBitmap, Bitmap paletteRotateBitmap, Bitmap paletteDeleteBitmap, Bitmap test5Bitmap) {
        paint.useFrameStyle();
        canvas.drawPath(getOutlinePath(), paint.getPaint());
        drawIconAtTopRight(canvas, paint, mode, paletteCopyBitmap);
        drawIconAtBottomLeft(canvas, paint, mode, paletteRotateBitmap);
        drawIconAtRightEdge(canvas, paint, mode, paletteDeleteBitmap);
    }

    @Override
    public RectF getBounds() {
        RectF bounds = super.getBounds();
        // Grows the box by 1 above and below: if super returns top and bottom both at 50, this
        // returns 49 to 51, so a horizontal line still gets a box of height 2.
        bounds.top -= 1;
        bounds.bottom += 1;
        return bounds;
    }
}
