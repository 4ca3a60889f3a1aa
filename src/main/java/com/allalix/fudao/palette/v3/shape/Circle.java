/*
 * Builds an elliptical outline inside a rectangle from twelve points: four on-curve points at the
 * edge midpoints and two control points between each pair, joined as four cubic Bézier segments.
 * It reports no vertex hits and draws no vertex handles. Its outline is dashed and has a filled
 * dot at the center of the bounds.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class Circle extends Shape {
    /**
     * Each control point sits KAPPA times the half-width or half-height away from its neighbouring
     * midpoint. For a 100 by 100 rect the offset from the corner is 50 × (1 − 0.55191505) ≈ 22.40,
     * so vertices[1] is (0, 22.40) and vertices[2] is (22.40, 0).
     */
    private static final float KAPPA = 0.55191505F;

    public Circle(int x, int y) {
        super(x, y);
    }

    public Circle(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        // drawOutline depends on this order. Indices 0, 3, 6 and 9 are the left, top, right and
        // bottom midpoints, and each segment uses the two indices after its start as controls,
        // wrapping from 11 back to 0.
        PointF[] vertices = new PointF[12];
        PointF TL = new PointF(rect.left, rect.top);
        PointF TR = new PointF(rect.right, rect.top);
        PointF BR = new PointF(rect.right, rect.bottom);
        PointF BL = new PointF(rect.left, rect.bottom);
        vertices[0] = ShapeUtils.midPoint(TL, BL);
        vertices[1] = new PointF(rect.left, rect.top + (1.0f * rect.height() / 2) * (1 - KAPPA));
        vertices[2] = new PointF(rect.left + (1.0f * rect.width() / 2) * (1 - KAPPA), rect.top);
        vertices[3] = ShapeUtils.midPoint(TL, TR);
        vertices[4] = new PointF(rect.right - (1.0f * rect.width() / 2) * (1 - KAPPA), rect.top);
        vertices[5] = new PointF(rect.right, rect.top + (1.0f * rect.height() / 2) * (1 - KAPPA));
        vertices[6] = ShapeUtils.midPoint(TR, BR);
        vertices[7] = new PointF(rect.right, rect.bottom - (1.0f * rect.height() / 2) * (1 - KAPPA));
        vertices[8] = new PointF(rect.right - (1.0f * rect.width() / 2) * (1 - KAPPA), rect.bottom);
        vertices[9] = ShapeUtils.midPoint(BR, BL);
        vertices[10] = new PointF(rect.left + (1.0f * rect.width() / 2) * (1 - KAPPA), rect.bottom);
        vertices[11] = new PointF(rect.left, rect.bottom - (1.0f * rect.height() / 2) * (1 - KAPPA));
        return vertices;
    }

    @Override
    protected boolean hitVertex(float x, float y) {
        // Returning false means a touch never grabs any of the twelve points.
        return false;
    }

    @Override
    protected void drawVertices(Canvas canvas, ShapePaint paint) {
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.setDashedStyle();
        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
        path.cubicTo(vertices[1].x, vertices[1].y, vertices[2].x, vertices[2].y, vertices[3].x, vertices[3].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[3].x, vertices[3].y);
        path.cubicTo(vertices[4].x, vertices[4].y, vertices[5].x, vertices[5].y, vertices[6].x, vertices[6].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[6].x, vertices[6].y);
        path.cubicTo(vertices[7].x, vertices[7].y, vertices[8].x, vertices[8].y, vertices[9].x, vertices[9].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();
        path.moveTo(vertices[9].x, vertices[9].y);
        path.cubicTo(vertices[10].x, vertices[10].y, vertices[11].x, vertices[11].y, vertices[0].x, vertices[0].y);
        canvas.drawPath(path, paint.getPaint());
        // The dot is placed at the center of getBounds, not at a stored vertex.
        RectF rect = getBounds();
        drawCenterDot(canvas, paint, new PointF(rect.centerX(), rect.centerY()));
    }
    private void drawCenterDot(Canvas canvas, ShapePaint paint, PointF point) {
        paint.setLineFillStyle();
        canvas.drawCircle(point.x, point.y, 5f, paint.getPaint());
    }
}
