/*
 * Draws an ellipse that fills a rectangle as four cubic Bezier arcs, with a filled dot at its
 * center. createVertices lays out twelve points: the four edge midpoints at indexes 0, 3, 6 and 9,
 * each followed by two control points on the box edges on the way to the next midpoint.
 * drawOutline reads the vertices array in that same layout. hitVertex returns false and
 * drawVertexHandles draws nothing, so single points can't be grabbed and no vertex handles appear.
 */
package com.allalix.fudao.palette.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class Circle extends Shape {

    // Bezier factor for approximating a quarter circle; control points use (1 - factor)
    private static final float KAPPA = 0.55191505F;

    public Circle(int left, int top) {
        super(left, top);
    }

    public Circle(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        // With bounds 0,0,100,100, vertex 0 is (0,50), vertex 1 is (0,22.404), vertex 2 is
        // (22.404,0) and vertex 3 is (50,0). The literal 0.44808495 equals 1 - KAPPA, so each
        // control point lies on an edge at that fraction of the half side from the corner.
        PointF[] verticesCreated = new PointF[12];

        PointF upperLeft = new PointF(bounds.left, bounds.top);
        PointF upperRight = new PointF(bounds.right, bounds.top);
        PointF bottomRight = new PointF(bounds.right, bounds.bottom);
        PointF bottomLeft = new PointF(bounds.left, bounds.bottom);

        // Left center
        verticesCreated[0] = ShapeUtils.midpoint(upperLeft, bottomLeft);

        // Upper left
        verticesCreated[1] = new PointF(bounds.left, bounds.top
                + ((1.0f / 2.0f) * bounds.height() * 0.44808495F));
        verticesCreated[2] = new PointF(bounds.left
                + ((1.0f / 2.0f) * bounds.width() * 0.44808495F), bounds.top);

        // Upper center
        verticesCreated[3] = ShapeUtils.midpoint(upperLeft, upperRight);

        // Upper right
        verticesCreated[4] = new PointF(bounds.right
                - ((1.0f / 2.0f) * bounds.width() * 0.44808495F), bounds.top);
        verticesCreated[5] = new PointF(bounds.right, bounds.top
                + ((1.0f / 2.0f) * bounds.height() * 0.44808495F));

        // Right center
        verticesCreated[6] = ShapeUtils.midpoint(upperRight, bottomRight);

        // Bottom right
        verticesCreated[7] = new PointF(bounds.right, bounds.bottom
                - ((1.0f / 2.0f) * bounds.height() * 0.44808495F));
        verticesCreated[8] = new PointF(bounds.right
                - ((1.0f / 2.0f) * bounds.width() * 0.44808495F), bounds.bottom);

        // Bottom center
        verticesCreated[9] = ShapeUtils.midpoint(bottomRight,
                bottomLeft);

        // Bottom left
        verticesCreated[10] = new PointF(
                bounds.left + ((1.0f / 2.0f) * bounds.width() * 0.44808495F), bounds.bottom);
        verticesCreated[11] = new PointF(bounds.left, bounds.bottom
                - ((1.0f / 2.0f) * bounds.height() * 0.44808495F));

        return verticesCreated;
    }

    /**
     * Always false, so no touch is treated as grabbing one of the twelve points.
     */
    @Override
    protected boolean hitVertex(float x, float y) {
        return false;
    }

    @Override
    public void drawOutline(Canvas canvas, ShapePaint paint) {

        paint.applyThickStroke();
        Path path = new Path();

        // 左上圆弧
        path.moveTo(vertices[0].x,
                vertices[0].y);
        // The first arc runs from the left midpoint to the top midpoint; the later arcs continue
        // clockwise, and the last one ends back at vertex 0.
        path.cubicTo(
                vertices[1].x,
                vertices[1].y,
                vertices[2].x,
                vertices[2].y,
                vertices[3].x,
                vertices[3].y);
        canvas.drawPath(path, paint.getPaint());
        // Each arc is stroked on its own and the path is cleared before the next moveTo, so the
        // four arcs are never joined into one closed path.
        path.reset();

        // 右上圆弧
        path.moveTo(vertices[3].x,
                vertices[3].y);
        path.cubicTo(
                vertices[4].x,
                vertices[4].y,
                vertices[5].x,
                vertices[5].y,
                vertices[6].x,
                vertices[6].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();

        // 右下圆弧
        path.moveTo(vertices[6].x,
                vertices[6].y);
        path.cubicTo(
                vertices[7].x,
                vertices[7].y,
                vertices[8].x,
                vertices[8].y,
                vertices[9].x,
                vertices[9].y);
        canvas.drawPath(path, paint.getPaint());
        path.reset();

        // 左下圆弧
        path.moveTo(vertices[9].x,
                vertices[9].y);
        path.cubicTo(
                vertices[10].x,
                vertices[10].y,
                vertices[11].x,
                vertices[11].y,
                vertices[0].x,
                vertices[0].y);
        canvas.drawPath(path, paint.getPaint());

        // The dot is placed at the center of getBounds, not at a point taken from the vertices.
        RectF bounds = getBounds();
        drawCenterDot(canvas, paint, new PointF(bounds.centerX(), bounds.centerY()));
    }


    private void drawCenterDot(Canvas canvas, ShapePaint paint, PointF centerPoint) {
        // Switches the shared paint to its fill style before drawing a dot of radius 5.
        paint.applyThickFill();
        canvas.drawCircle(centerPoint.x, centerPoint.y, 5, paint.getPaint());

    }


    @Override
    protected void drawVertexHandles(Canvas canvas, ShapePaint paint) {

    }

}
