/*
 * Draws the upper half of the ellipse inscribed in the bounds, closed by its horizontal diameter.
 * createPoints lays out the left, top and right edge midpoints at indices 0, 3 and 6, with Bezier
 * control points between them and the centre at 7. drawFill strokes two quarter arcs, then the
 * diameter through the centre, and marks the centre with a dot. The lower half of the bounds stays
 * empty, and no vertex handles are drawn or hit.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 半圆
 */
public class SemiCircle extends Shape {
    // Bezier control point factor for approximating a quarter circle
    private static final float KAPPA = 0.55191505F;

    public SemiCircle(Rect bounds) {
        super(bounds);
    }

    public SemiCircle(int x, int y) {
        super(x, y);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[8];
        PointF p0 = new PointF(bounds.left, bounds.top),//左上角
                p1 = new PointF(bounds.right, bounds.top),//右上角
                p2 = new PointF(bounds.right, bounds.bottom);//右下角
        points[0] = ShapeUtils.midPoint(p0, new PointF(bounds.left, bounds.bottom));
        // Control points use the same (1 - KAPPA) inset as a full circle, so for a 100 by 100 box
        // the first is (0, 22.40), which is 27.60 from the left midpoint.
        points[1] = new PointF(bounds.left, bounds.top + bounds.height() * 1.0f / 2.0f * (1 - KAPPA));
        points[2] = new PointF(bounds.left + bounds.width() * 1.0f / 2.0f * (1 - KAPPA), bounds.top);
        points[3] = ShapeUtils.midPoint(p0, p1);
        points[4] = new PointF(bounds.right - bounds.width() * 1.0f / 2.0f * (1 - KAPPA), bounds.top);
        points[5] = new PointF(bounds.right, bounds.top + bounds.height() * 1.0f / 2.0f * (1 - KAPPA));
        points[6] = ShapeUtils.midPoint(p1, p2);
        // The centre is halfway between the left and right midpoints, for example (50, 50) for a
        // 100 by 100 box at the origin.
        points[7] = ShapeUtils.midPoint(points[0], points[6]);
        return points;
    }

    @Override
    protected boolean hitPoint(float x, float y) {
        return false;
    }

    @Override
    public void drawFill(Canvas canvas, ShapePaint shapePaint) {
        shapePaint.applyDashStrokeNoEffect();
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        path.cubicTo(points[1].x, points[1].y,
                points[2].x, points[2].y,
                points[3].x, points[3].y);
        canvas.drawPath(path, shapePaint.getPaint());
        path.reset();

        path.moveTo(points[3].x, points[3].y);
        path.cubicTo(points[4].x, points[4].y,
                points[5].x, points[5].y,
                points[6].x, points[6].y);
        canvas.drawPath(path, shapePaint.getPaint());
        path.reset();

        path.moveTo(points[6].x, points[6].y);
        path.lineTo(points[7].x, points[7].y);
        path.lineTo(points[0].x, points[0].y);
        canvas.drawPath(path, shapePaint.getPaint());

        drawHandle7(canvas, shapePaint, points[7]);
    }

    @Override
    protected void drawHandles(Canvas canvas, ShapePaint shapePaint) {

    }

    private void drawHandle7(Canvas canvas, ShapePaint shapePaint, PointF point) {
        shapePaint.applyDashFill();
        canvas.drawCircle(point.x, point.y, 5, shapePaint.getPaint());
    }
}
