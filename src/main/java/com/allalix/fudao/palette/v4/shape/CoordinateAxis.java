/*
 * Draws a pair of crossing axes with arrowheads inside a bounding rectangle. createPoints places
 * the four edge midpoints as axis ends plus two arrowhead points at the top end and two at the
 * right end. Only the four ends act as drag handles; movePoint moves one end along its own axis
 * and keeps the matching arrowhead attached. onBoundsChanged rebuilds the arrowheads from the new
 * ends. When an end is grabbed on a rotated axis, the shape is first rotated back to zero.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 坐标轴
 */
public class CoordinateAxis extends Shape {
    /**
     * The arrowhead size: each arrow point is offset 10 along both axes from the tip.
     */
    private static final int HANDLE_OFFSET = 10;

    public CoordinateAxis(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public CoordinateAxis(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        // Points: {
        //   0: left
        //   1: top
        //   2: right
        //   3: bottom
        //   4: top arrow left
        //   5: top arrow right
        //   6: right arrow top
        //   7: right arrow bottom
        // }

        PointF[] pointFs = new PointF[8];
        PointF topLeft = new PointF(bounds.left, bounds.top);
        PointF topRight = new PointF(bounds.right, bounds.top);
        PointF bottomRight = new PointF(bounds.right, bounds.bottom);
        PointF bottomLeft = new PointF(bounds.left, bounds.bottom);
        pointFs[0] = ShapeUtils.midpoint(topLeft, bottomLeft);
        pointFs[1] = ShapeUtils.midpoint(topLeft, topRight);
        pointFs[2] = ShapeUtils.midpoint(topRight, bottomRight);
        pointFs[3] = ShapeUtils.midpoint(bottomRight, bottomLeft);
        // The top arrow opens downward from the tip: a tip at (50, 0) gives (40, 10) and (60, 10).
        pointFs[4] = new PointF(pointFs[1].x - HANDLE_OFFSET, pointFs[1].y + HANDLE_OFFSET);
        pointFs[5] = new PointF(pointFs[1].x + HANDLE_OFFSET, pointFs[1].y + HANDLE_OFFSET);
        // The right arrow opens leftward from the tip: a tip at (100, 50) gives (90, 40) and (90,
        // 60).
        pointFs[6] = new PointF(pointFs[2].x - HANDLE_OFFSET, pointFs[2].y - HANDLE_OFFSET);
        pointFs[7] = new PointF(pointFs[2].x - HANDLE_OFFSET, pointFs[2].y + HANDLE_OFFSET);
        return pointFs;
    }

    @Override
    protected boolean hitHandle(float x, float y) {
        boolean hit = false;
        // Only indexes 0 to 3 are tested, so the arrow points can never be grabbed. The first end
        // within 30 of the touch wins, and its index is stored for movePoint.
        for (int i = 0; i < 4; i++) {
            if (ShapeUtils.isPointNear(x, y, points[i], 30)) {
                pointIndex = i;
                hit = true;
                break;
            }
        }
        // baseBounds is set first because snapRotation rotates around its center.
        if (hit && rotation != 0) {
            baseBounds = getBounds();
            snapRotation();
        }
        return hit;
    }

    @Override
    protected void drawHandles(Canvas canvas, ShapePaint paint) {
        // Only the four axis ends get handles, matching the points that hitHandle tests.
        for (int i = 0; i < 4; i++) {
            drawHandle(canvas, paint, points[i]);
        }
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.setupThickStroke();
        Path path = new Path();
        // The vertical axis goes from the top end (1) to the bottom end (3), followed by the two
        // strokes of its arrowhead.
        path.moveTo(points[1].x, points[1].y);
        path.lineTo(points[3].x, points[3].y);
        canvas.drawPath(path, paint.getPaint());

        path.reset();
        path.moveTo(points[1].x, points[1].y);
        path.lineTo(points[4].x, points[4].y);
        canvas.drawPath(path, paint.getPaint());

        path.reset();
        path.moveTo(points[1].x, points[1].y);
        path.lineTo(points[5].x, points[5].y);
        canvas.drawPath(path, paint.getPaint());

        path.reset();
        // The horizontal axis goes from the left end (0) to the right end (2), followed by the two
        // strokes of its arrowhead.
        path.moveTo(points[0].x, points[0].y);
        path.lineTo(points[2].x, points[2].y);
        canvas.drawPath(path, paint.getPaint());

        path.reset();
        path.moveTo(points[2].x, points[2].y);
        path.lineTo(points[6].x, points[6].y);
        canvas.drawPath(path, paint.getPaint());

        path.reset();
        path.moveTo(points[2].x, points[2].y);
        path.lineTo(points[7].x, points[7].y);
        canvas.drawPath(path, paint.getPaint());
    }

    @Override
    protected void movePoint(PointF p, float x, float y, int pointIndex) {
        // Each end moves only along its own axis, so dragging the left or right end ignores y, and
        // dragging the top or bottom end ignores x.
        if (pointIndex == 0) {
            p.x = x;
        } else if (pointIndex == 1) {
            p.y = y;
            // The arrowhead is moved with the tip, keeping it HANDLE_OFFSET below the tip; its x
            // is left as it was because the tip's x does not change here.
            points[4].y = p.y + HANDLE_OFFSET;
            points[5].y = p.y + HANDLE_OFFSET;
        } else if (pointIndex == 2) {
            p.x = x;
            // Likewise, the right arrow points keep HANDLE_OFFSET to the left of the moved tip.
            points[6].x = p.x - HANDLE_OFFSET;
            points[7].x = p.x - HANDLE_OFFSET;
        } else if (pointIndex == 3) {
            p.y = y;
        }
    }

    @Override
    protected void onBoundsChanged(PointF[] tempPoints) {
        // Rebuilds all four arrow points from the new tips with the same offsets as createPoints.
        tempPoints[4] = new PointF(tempPoints[1].x - HANDLE_OFFSET, tempPoints[1].y + HANDLE_OFFSET);
        tempPoints[5] = new PointF(tempPoints[1].x + HANDLE_OFFSET,
                tempPoints[1].y + HANDLE_OFFSET);
        tempPoints[6] = new PointF(tempPoints[2].x - HANDLE_OFFSET,
                tempPoints[2].y - HANDLE_OFFSET);
        tempPoints[7] = new PointF(tempPoints[2].x - HANDLE_OFFSET,
                tempPoints[2].y + HANDLE_OFFSET);
    }

    /**
     * Rotates points and corners by -rotation around the center of baseBounds. Both arrays are
     * assigned and both rotation counters cleared only when both applyMatrix calls return true; if
     * the first call fails, the second is never made.
     */
    private void snapRotation() {
        matrix.reset();
        matrix.postRotate(-rotation, baseBounds.centerX(), baseBounds.centerY());
        PointF[] tempP = points.clone();
        PointF[] tempC = corners.clone();
        if (applyMatrix(matrix, tempP) && applyMatrix(matrix, tempC)) {
            assignPoints(points, tempP);
            assignPoints(corners, tempC);
            rotation = 0;
            rotationTotal = 0;
        }
    }
}
