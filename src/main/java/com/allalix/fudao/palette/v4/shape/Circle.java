/*
 * Builds a circle or ellipse that fills its bounding rectangle, drawn as four cubic Bézier quarter
 * arcs. createPoints places twelve points: four midpoints of the edges as arc ends and two control
 * points per arc pulled toward the corners. drawOutline walks the points clockwise from the left
 * midpoint and draws each arc, then marks the middle of getBounds with a small filled dot. No
 * handles are drawn, and hitHandle reports no hit.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class Circle extends Shape {

    /**
     * Control points sit KAPPA of the half-width (or half-height) out from each edge midpoint,
     * toward the corner, which is the same as (1 - KAPPA) of that half in from the corner.
     */
    private static final float KAPPA = 0.55191505f;

    public Circle(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public Circle(Rect startingBounds) {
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
        //   7: right kappa bottom
        //   8: bottom kappa right
        //   9: bottom center
        //  10: bottom kappa left
        // 11: left kappa bottom
        // }

        PointF[] pointFs = new PointF[12];
        // The four corners are needed only to take the edge midpoints.
        PointF topLeft = new PointF(bounds.left, bounds.top);
        PointF topRight = new PointF(bounds.right, bounds.top);
        PointF bottomRight = new PointF(bounds.right, bounds.bottom);
        PointF bottomLeft = new PointF(bounds.left, bounds.bottom);
        pointFs[0] = ShapeUtils.midpoint(topLeft, bottomLeft);
        // The 1f keeps the half as a float, so an odd height of 101 gives 50.5 rather than 50. For
        // bounds (0, 0, 100, 100), 50 * (1 - 0.55191505) ≈ 22.40, so this point is (0, 22.40).
        pointFs[1] = new PointF(bounds.left, bounds.top + bounds.height() * 1f / 2 * (1 - KAPPA));
        // Same offset along the top edge: (22.40, 0) for a 100 by 100 box, giving an arc from (0,
        // 50) through control points (0, 22.40) and (22.40, 0) to (50, 0).
        pointFs[2] = new PointF(bounds.left + bounds.width() * 1f / 2 * (1 - KAPPA), bounds.top);
        pointFs[3] = ShapeUtils.midpoint(topLeft, topRight);
        pointFs[4] = new PointF(bounds.right - bounds.width() * 1f / 2 * (1 - KAPPA), bounds.top);
        pointFs[5] = new PointF(bounds.right, bounds.top + bounds.height() * 1f / 2 * (1 - KAPPA));
        pointFs[6] = ShapeUtils.midpoint(topRight, bottomRight);
        pointFs[7] = new PointF(bounds.right, bounds.bottom - bounds.height() * 1f / 2 * (1 - KAPPA));
        pointFs[8] = new PointF(bounds.right - bounds.width() * 1f / 2 * (1 - KAPPA), bounds.bottom);
        pointFs[9] = ShapeUtils.midpoint(bottomRight, bottomLeft);
        pointFs[10] = new PointF(bounds.left + bounds.width() * 1f / 2 * (1 - KAPPA), bounds.bottom);
        pointFs[11] = new PointF(bounds.left, bounds.bottom - bounds.height() * 1f / 2 * (1 - KAPPA));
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
        // Each quarter arc ends where the next one starts: 0 to 3, 3 to 6, 6 to 9 and 9 back to 0.
        path.cubicTo(points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y);
        canvas.drawPath(path, paint.getPaint());
        // Each quarter is drawn as its own path, so the path is reset and moved to the next start
        // point before the next arc.
        path.reset();
        path.moveTo(points[3].x, points[3].y);
        path.cubicTo(points[4].x, points[4].y, points[5].x, points[5].y, points[6].x, points[6].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(points[6].x, points[6].y);
        path.cubicTo(points[7].x, points[7].y, points[8].x, points[8].y, points[9].x, points[9].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(points[9].x, points[9].y);
        path.cubicTo(points[10].x, points[10].y, points[11].x, points[11].y, points[0].x,
                     points[0].y);
        canvas.drawPath(path, paint.getPaint());

        // The dot uses the middle of the bounds, not a stored point.
        RectF bounds = getBounds();
        drawCenterPoint(canvas, paint, new PointF(bounds.centerX(), bounds.centerY()));
    }

    private void drawCenterPoint(Canvas canvas, ShapePaint paint, PointF p) {
        paint.setupAccentFill();
        // Radius 5 in canvas units, regardless of the circle's size.
        canvas.drawCircle(p.x, p.y, 5, paint.getPaint());
    }
}
