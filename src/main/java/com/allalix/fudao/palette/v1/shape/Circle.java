/*
 * Builds a circle or ellipse filling the rect from four cubic Bézier quarter arcs. createVertices
 * lays out twelve points clockwise from the left edge midpoint: every third point lies on the
 * curve at an edge midpoint, with two control points between each pair. drawOutline draws the four
 * arcs from those points and marks the bounds center with a dot, while vertex handles and vertex
 * hits are turned off.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class Circle extends Shape {

    private static final float KAPPA = 0.55191505F;

    public Circle(int width, int height) {
        super(width, height);
    }

    public Circle(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[12];

        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomRight = new PointF(rect.right, rect.bottom);
        PointF bottomLeft = new PointF(rect.left, rect.bottom);

        pointFs[0] = ShapeUtils.midPoint(topLeft, bottomLeft);
        // Each control point sits KAPPA of the half-size away from its on-curve neighbour along
        // the rect edge: for a 100-wide rect at left 0, point 2 has x = 50 × (1 − KAPPA) ≈ 22.4,
        // which is 27.6 from the top midpoint at x = 50.
        pointFs[1] = new PointF(rect.left, rect.top + 1f * rect.height() / 2 * (1 - KAPPA));
        pointFs[2] = new PointF(rect.left + (1f * rect.width() / 2) * (1 - KAPPA), rect.top);
        pointFs[3] = ShapeUtils.midPoint(topLeft, topRight);

        pointFs[4] = new PointF(rect.right - (1f * rect.width() / 2) * (1 - KAPPA), rect.top);
        pointFs[5] = new PointF(rect.right, rect.top + 1f * rect.height() / 2 * (1 - KAPPA));
        pointFs[6] = ShapeUtils.midPoint(topRight, bottomRight);

        pointFs[7] = new PointF(rect.right, rect.bottom - 1f * rect.height() / 2 * (1 - KAPPA));
        pointFs[8] = new PointF(rect.right - (1f * rect.width() / 2) * (1 - KAPPA), rect.bottom);
        pointFs[9] = ShapeUtils.midPoint(bottomRight, bottomLeft);

        pointFs[10] = new PointF(rect.left + (1f * rect.width() / 2) * (1 - KAPPA), rect.bottom);
        pointFs[11] = new PointF(rect.left, rect.bottom - 1f * rect.height() / 2 * (1 - KAPPA));

        return pointFs;
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.useShapeStyle();
        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        // Each arc goes into its own path and draw call, and the path is reset before the next
        // moveTo, so the four segments are stroked separately.
        path.cubicTo(vertices[1].x, vertices[1].y, vertices[2].x, vertices[2].y, vertices[3].x,
                vertices[3].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[3].x, vertices[3].y);
        path.cubicTo(vertices[4].x, vertices[4].y, vertices[5].x, vertices[5].y, vertices[6].x,
                vertices[6].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[6].x, vertices[6].y);
        path.cubicTo(vertices[7].x, vertices[7].y, vertices[8].x, vertices[8].y, vertices[9].x,
                vertices[9].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[9].x, vertices[9].y);
        path.cubicTo(vertices[10].x, vertices[10].y, vertices[11].x, vertices[11].y,
                vertices[0].x, vertices[0].y);
        canvas.drawPath(path, paint.getPaint());
        // The dot is placed at the center of getBounds, not at a stored vertex.
        RectF bounds = getBounds();
        drawCenter(canvas, paint, new PointF(bounds.centerX(), bounds.centerY()));
    }

    @Override
    protected void drawPointHandles(Canvas canvas, ShapePaint paint) {
    }

    private void drawCenter(Canvas canvas, ShapePaint paint, PointF pointF) {
        paint.usePointStyle();
        // Radius 5 is fixed in canvas units whatever the circle's size.
        canvas.drawCircle(pointF.x, pointF.y, 5, paint.getPaint());
    }

    @Override
    protected boolean hitVertex(float x, float y) {
        return false;
    }
}
