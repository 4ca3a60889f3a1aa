/*
 * Draws a pair of crossing axes with arrowheads inside a rectangle. createPoints places the axis
 * ends at the four edge midpoints (indices 0 to 3: left, top, right, bottom). It derives arrowhead
 * tips 4 and 5 from the top end and tips 6 and 7 from the right end, each HANDLE_OFFSET units
 * back. Touching an end selects it in hitPoint, movePoint then drags it along one axis only, and
 * onPointsUpdated rebuilds the arrowheads whenever the point set changes.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 坐标轴
 */
public class CoordinateAxis extends Shape {
    private static final int HANDLE_OFFSET = 10;

    public CoordinateAxis(Rect bounds) {
        super(bounds);
    }

    public CoordinateAxis(int x, int y) {
        super(x, y);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[8];
        PointF p0 = new PointF(bounds.left, bounds.top),//左上角
                p1 = new PointF(bounds.right, bounds.top),//右上角
                p2 = new PointF(bounds.right, bounds.bottom),//右下角
                p3 = new PointF(bounds.left, bounds.bottom);//左下角
        points[0] = ShapeUtils.midPoint(p0, p3);
        points[1] = ShapeUtils.midPoint(p0, p1);
        points[2] = ShapeUtils.midPoint(p1, p2);
        points[3] = ShapeUtils.midPoint(p2, p3);
        // With the top end at (50, 0) and an offset of 10, the tips are (40, 10) and (60, 10); a
        // right end at (100, 50) gives (90, 40) and (90, 60).
        points[4] = new PointF(points[1].x - HANDLE_OFFSET, points[1].y + HANDLE_OFFSET);
        points[5] = new PointF(points[1].x + HANDLE_OFFSET, points[1].y + HANDLE_OFFSET);
        points[6] = new PointF(points[2].x - HANDLE_OFFSET, points[2].y - HANDLE_OFFSET);
        points[7] = new PointF(points[2].x - HANDLE_OFFSET, points[2].y + HANDLE_OFFSET);
        return points;
    }

    @Override
    protected boolean hitPoint(float x, float y) {
        boolean r = false;
        // Only the four axis ends can be grabbed, and the arrowhead points are never tested. The
        // first end for which isPointInSquare with size 30 holds wins.
        for (int j = 0; j < 4; ++j) {
            if (ShapeUtils.isPointInSquare(x, y, points[j], 30)) {
                pointIndex = j;
                r = true;
                break;
            }
        }
        // A rotated axis is first turned back upright, because movePoint changes only one
        // coordinate per end and so works on unrotated axes.
        if (r && rotation != 0f) {
            startBounds = getBounds();
            snapRotation();
        }
        return r;
    }

    private void snapRotation() {
        matrix.reset();
        // Rotating by -rotation about the centre of the bounds captured in hitPoint undoes the
        // current turn, taking 30 degrees back to 0.
        matrix.postRotate(-rotation, startBounds.centerX(), startBounds.centerY());
        PointF[] points = this.points.clone();
        PointF[] corners = this.corners.clone();
        // Points and corners are transformed on copies and written back only when both transforms
        // succeed, so a failed transform leaves the shape and its rotation unchanged.
        if (applyMatrix(matrix, points) && applyMatrix(matrix, corners)) {
            copyPoints(this.points, points);
            copyPoints(this.corners, corners);
            rotation = 0;
            accumulatedRotation = 0;
        }
    }

    @Override
    protected void movePoint(PointF point, float x, float y, int pointIndex) {
        if (pointIndex == 0) {
            point.x = x;
        } else if (pointIndex == 1) {
            point.y = y;
            // Moving the top end vertically carries its arrowhead with it, so the tips stay
            // HANDLE_OFFSET below the end.
            points[4].y = point.y + HANDLE_OFFSET;
            points[5].y = point.y + HANDLE_OFFSET;
        } else if (pointIndex == 2) {
            point.x = x;
            points[6].x = point.x - HANDLE_OFFSET;
            points[7].x = point.x - HANDLE_OFFSET;
        } else if (pointIndex == 3) {
            point.y = y;
        }
    }

    @Override
    protected void onPointsUpdated(PointF[] points) {
        // New PointF objects replace the tips, so the arrowheads follow the axis ends after any
        // update to points 1 and 2.
        points[4] = new PointF(points[1].x - HANDLE_OFFSET, points[1].y + HANDLE_OFFSET);
        points[5] = new PointF(points[1].x + HANDLE_OFFSET, points[1].y + HANDLE_OFFSET);
        points[6] = new PointF(points[2].x - HANDLE_OFFSET, points[2].y - HANDLE_OFFSET);
        points[7] = new PointF(points[2].x - HANDLE_OFFSET, points[2].y + HANDLE_OFFSET);
    }

    @Override
    public void drawFill(Canvas canvas, ShapePaint shapePaint) {
        shapePaint.applyDashStrokeNoEffect();
        Path path = new Path();
        path.moveTo(points[1].x, points[1].y);// y轴
        path.lineTo(points[3].x, points[3].y);
        canvas.drawPath(path, shapePaint.getPaint());
        path.reset();

        path.moveTo(points[1].x, points[1].y);// y轴 -> 左
        path.lineTo(points[4].x, points[4].y);
        canvas.drawPath(path, shapePaint.getPaint());
        path.reset();

        path.moveTo(points[1].x, points[1].y);// y轴 -> 右
        path.lineTo(points[5].x, points[5].y);
        canvas.drawPath(path, shapePaint.getPaint());
        path.reset();

        path.moveTo(points[0].x, points[0].y);// x轴
        path.lineTo(points[2].x, points[2].y);
        canvas.drawPath(path, shapePaint.getPaint());
        path.reset();

        path.moveTo(points[2].x, points[2].y);// x轴 -> 上
        path.lineTo(points[6].x, points[6].y);
        canvas.drawPath(path, shapePaint.getPaint());
        path.reset();

        path.moveTo(points[2].x, points[2].y);// x轴 -> 下
        path.lineTo(points[7].x, points[7].y);
        canvas.drawPath(path, shapePaint.getPaint());
    }

    @Override
    protected void drawHandles(Canvas canvas, ShapePaint shapePaint) {
        for (int i = 0; i < 4; ++i) {
            drawHandle(canvas, shapePaint, points[i]);
        }
    }
}
