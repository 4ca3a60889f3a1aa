/*
 * Draws the upper half of an ellipse: two cubic Bézier quarter arcs over the top of the rect,
 * closed by a straight diameter at mid height. createVertices lists the left midpoint, two
 * controls, the top midpoint, two controls, the right midpoint and last the center of the
 * diameter. drawOutline strokes the arcs and the diameter and puts a dot on that center, and no
 * vertex handles or vertex hits are offered.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class SemiCircle extends Shape {

    private static final float KAPPA = 0.55191505F;

    public SemiCircle(int width, int height) {
        super(width, height);
    }

    public SemiCircle(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[8];

        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomRight = new PointF(rect.right, rect.bottom);

        pointFs[0] = ShapeUtils.midPoint(topLeft, new PointF(rect.left, rect.bottom));
        // Control points use the same KAPPA offsets as Circle, so each lies KAPPA of the half-size
        // from its arc end.
        pointFs[1] = new PointF(rect.left, rect.top + 1f * rect.height() / 2 * (1 - KAPPA));
        pointFs[2] = new PointF(rect.left + (1f * rect.width() / 2) * (1 - KAPPA), rect.top);
        pointFs[3] = ShapeUtils.midPoint(topLeft, topRight);

        pointFs[4] = new PointF(rect.right - (1f * rect.width() / 2) * (1 - KAPPA), rect.top);
        pointFs[5] = new PointF(rect.right, rect.top + 1f * rect.height() / 2 * (1 - KAPPA));
        pointFs[6] = ShapeUtils.midPoint(topRight, bottomRight);

        // The midpoint of the diameter's ends: for a rect 0,0,100,60 it is (50, 30), and the lower
        // half of the rect stays empty.
        pointFs[7] = ShapeUtils.midPoint(pointFs[0], pointFs[6]);

        return pointFs;
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {
        paint.useShapeStyle();
        Path path = new Path();
        path.moveTo(vertices[0].x, vertices[0].y);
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
        // The diameter is drawn through vertex 7 and back to vertex 0 in one path.
        path.lineTo(vertices[7].x, vertices[7].y);
        path.lineTo(vertices[0].x, vertices[0].y);
        canvas.drawPath(path, paint.getPaint());
        drawCenter(canvas, paint, vertices[7]);
    }

    private void drawCenter(Canvas canvas, ShapePaint paint, PointF pointF) {
        paint.usePointStyle();
        canvas.drawCircle(pointF.x, pointF.y, 5, paint.getPaint());
    }

    @Override
    protected boolean hitVertex(float x, float y) {
        return false;
    }

    @Override
    protected void drawPointHandles(Canvas canvas, ShapePaint paint) {

    }
}
