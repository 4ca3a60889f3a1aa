/*
 * Draws a circle or ellipse inscribed in a rectangle as four cubic Bezier arcs. createPoints lays
 * out twelve points: the midpoints of the left, top, right and bottom edges at indices 0, 3, 6 and
 * 9, each followed by two control points. drawFill strokes one arc per quadrant from those points
 * and marks the centre with a small dot. hitPoint returns false and drawHandles draws nothing, so
 * the shape exposes no vertex handles.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 圆形
 */
public class Circle extends Shape {
    // Bezier control point factor for approximating a quarter circle
    private static final float KAPPA = 0.55191505F;

    public Circle(Rect bounds) {
        super(bounds);
    }

    public Circle(int x, int y) {
        super(x, y);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[12];
        PointF p0 = new PointF(bounds.left, bounds.top),//左上角
                p1 = new PointF(bounds.right, bounds.top),//右上角
                p2 = new PointF(bounds.right, bounds.bottom),//右下角
                p3 = new PointF(bounds.left, bounds.bottom);//左下角
        points[0] = ShapeUtils.midPoint(p0, p3);
        // Each control point sits (1 - KAPPA) of a half side in from a corner, which puts it KAPPA
        // of a half side away from the nearest edge midpoint. For a 100 by 100 box at the origin
        // this gives (0, 22.40), which is 27.60 above the left midpoint (0, 50).
        points[1] = new PointF(bounds.left, bounds.top + bounds.height() * 1.0f / 2.0f * (1 - KAPPA));
        points[2] = new PointF(bounds.left + bounds.width() * 1.0f / 2.0f * (1 - KAPPA), bounds.top);
        points[3] = ShapeUtils.midPoint(p0, p1);
        points[4] = new PointF(bounds.right - bounds.width() * 1.0f / 2.0f * (1 - KAPPA), bounds.top);
        points[5] = new PointF(bounds.right, bounds.top + bounds.height() * 1.0f / 2.0f * (1 - KAPPA));
        points[6] = ShapeUtils.midPoint(p1, p2);
        points[7] = new PointF(bounds.right, bounds.bottom - bounds.height() * 1.0f / 2.0f * (1 - KAPPA));
        points[8] = new PointF(bounds.right - bounds.width() * 1.0f / 2.0f * (1 - KAPPA), bounds.bottom);
        points[9] = ShapeUtils.midPoint(p2, p3);
        points[10] = new PointF(bounds.left + bounds.width() * 1.0f / 2.0f * (1 - KAPPA), bounds.bottom);
        points[11] = new PointF(bounds.left, bounds.bottom - bounds.height() * 1.0f / 2.0f * (1 - KAPPA));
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
        // Arcs run from the left midpoint to the top, right and bottom and back to the left, each
        // drawn as its own path that is reset before the next.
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
        path.cubicTo(points[7].x, points[7].y,
                points[8].x, points[8].y,
                points[9].x, points[9].y);
        canvas.drawPath(path, shapePaint.getPaint());
        path.reset();

        path.moveTo(points[9].x, points[9].y);
        path.cubicTo(points[10].x, points[10].y,
                points[11].x, points[11].y,
                points[0].x, points[0].y);
        canvas.drawPath(path, shapePaint.getPaint());
        RectF bounds = getBounds();
        // The dot is centred on getBounds rather than on the stored points, with a radius of 5.
        drawHandle6(canvas, shapePaint, new PointF(bounds.centerX(), bounds.centerY()));
    }

    @Override
    protected void drawHandles(Canvas canvas, ShapePaint shapePaint) {

    }

    private void drawHandle6(Canvas canvas, ShapePaint shapePaint, PointF point) {
        shapePaint.applyDashFill();
        canvas.drawCircle(point.x, point.y, 5, shapePaint.getPaint());
    }
}
