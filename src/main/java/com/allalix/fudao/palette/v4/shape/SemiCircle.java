/*
 * Builds a semicircle across the top half of its bounds: two cubic Bézier quarter arcs go from the
 * left midpoint over the top to the right midpoint. A straight diameter then closes the shape,
 * running through a center point. The control points use the same KAPPA placement as Circle, and
 * the center dot is drawn at the stored center point.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class SemiCircle extends Shape {

    /**
     * Each control point sits KAPPA of the half-width or half-height out from an edge midpoint,
     * toward the corner.
     */
    private static final float KAPPA = 0.55191505f;

    public SemiCircle(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public SemiCircle(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        // Points: {
        //   0: left center
        //   1: left kappa top
        //   2: top kappa left
        //   3: top center
        //   4: top kappa right
        //   5: right kappa top
        //   6: right center
        //   7: center
        //  }

        PointF[] pointFs = new PointF[8];
        PointF topLeft = new PointF(bounds.left, bounds.top);
        PointF topRight = new PointF(bounds.right, bounds.top);
        PointF bottomRight = new PointF(bounds.right, bounds.bottom);
        PointF bottomLeft = new PointF(bounds.left, bounds.bottom);
        pointFs[0] = ShapeUtils.midpoint(topLeft, bottomLeft);
        // For bounds (0, 0, 100, 100), 50 * (1 - 0.55191505) ≈ 22.40, giving (0, 22.40).
        pointFs[1] = new PointF(bounds.left, bounds.top + bounds.height() * 1f / 2 * (1 - KAPPA));
        pointFs[2] = new PointF(bounds.left + bounds.width() * 1f / 2 * (1 - KAPPA), bounds.top);
        pointFs[3] = ShapeUtils.midpoint(topLeft, topRight);
        pointFs[4] = new PointF(bounds.right - bounds.width() * 1f / 2 * (1 - KAPPA), bounds.top);
        pointFs[5] = new PointF(bounds.right, bounds.top + bounds.height() * 1f / 2 * (1 - KAPPA));
        pointFs[6] = ShapeUtils.midpoint(topRight, bottomRight);
        // The center is the midpoint of the two arc ends: (50, 50) for a 100 by 100 box. The arc
        // peaks at the top edge, so the lower half of the bounds stays empty.
        pointFs[7] = ShapeUtils.midpoint(pointFs[0], pointFs[6]);
        return pointFs;
    }

    @Override
    protected boolean hitHandle(float x, float y) {
        return false;
    }

    @Override
    protected void drawHandles(Canvas canvas, ShapePaint paint) {

    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.setupThickStroke();
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        // The first quarter runs from left center (0) to top center (3), and the second from top
        // center (3) to right center (6).
        path.cubicTo(points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(points[3].x, points[3].y);
        path.cubicTo(points[4].x, points[4].y, points[5].x, points[5].y, points[6].x, points[6].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        // The diameter is drawn as two straight pieces through the center point, back to the arc's
        // start.
        path.moveTo(points[6].x, points[6].y);
        path.lineTo(points[7].x, points[7].y);
        path.lineTo(points[0].x, points[0].y);
        canvas.drawPath(path, paint.getPaint());
        // The dot uses points[7] rather than the bounds, so it sits on the drawn diameter.
        drawCenterPoint(canvas, paint, points[7]);
    }

    private void drawCenterPoint(Canvas canvas, ShapePaint paint, PointF p) {
        paint.setupAccentFill();
        // Radius 5 in canvas units, regardless of the shape's size.
        canvas.drawCircle(p.x, p.y, 5, paint.getPaint());
    }
}
