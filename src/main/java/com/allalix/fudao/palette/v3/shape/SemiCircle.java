/*
 * Builds the upper half of an ellipse inscribed in the rect: two cubic Bézier arcs over the top,
 * closed by a straight diameter through a center point. It uses the same control-point layout as
 * Circle for the top half, reports no vertex hits and draws no handles.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class SemiCircle extends Shape {
    private static final float KAPPA = 0.55191505F;

    public SemiCircle(int x, int y) {
        super(x, y);
    }

    public SemiCircle(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        // Indices 0, 3 and 6 are the left, top and right midpoints, with control points 1, 2 and
        // 4, 5 between them. Index 7 is the midpoint of 0 and 6, the center of the rect, so for
        // (0, 0, 100, 100) vertex 7 is (50, 50).
        PointF[] vertices = new PointF[8];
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
        vertices[7] = ShapeUtils.midPoint(vertices[0], vertices[6]);
        return vertices;
    }

    @Override
    protected boolean hitVertex(float x, float y) {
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
        // The diameter passes through vertices[7] and the dot is drawn there too, so both follow
        // the stored points rather than the bounds.
        path.moveTo(vertices[6].x, vertices[6].y);
        path.lineTo(vertices[7].x, vertices[7].y);
        path.lineTo(vertices[0].x, vertices[0].y);
        canvas.drawPath(path, paint.getPaint());
        drawCenterDot(canvas, paint, vertices[7]);
    }
    private void drawCenterDot(Canvas canvas, ShapePaint paint, PointF point) {
        paint.setLineFillStyle();
        canvas.drawCircle(point.x, point.y, 5f, paint.getPaint());
    }
}
