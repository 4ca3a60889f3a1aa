/*
 * Draws the upper half of an ellipse fitted to a rectangle, closed by a straight diameter through
 * the center, with a filled dot at that center. createVertices builds indexes 0 to 6 like the top
 * half of Circle's layout and adds vertex 7 as the midpoint of the left and right edge midpoints.
 * drawOutline reads the vertices array in that layout. hitVertex returns false and no vertex
 * handles are drawn.
 */
package com.allalix.fudao.palette.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class SemiCircle extends Shape {

    // Bezier factor for approximating a quarter circle; control points use (1 - factor)
    private static final float KAPPA = 0.55191505F;

    public SemiCircle(int left, int top) {
        super(left, top);
    }

    public SemiCircle(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        // With bounds 0,0,100,100, vertices 0, 3 and 6 are (0,50), (50,0) and (100,50), and vertex
        // 7 is (50,50). The control points sit 22.404 from the corners, since 0.44808495 equals 1
        // - KAPPA. The lower half of the bounds stays empty.
        PointF[] verticesCreated = new PointF[8];

        PointF upperLeft = new PointF(bounds.left, bounds.top);
        PointF upperRight = new PointF(bounds.right, bounds.top);
        PointF bottomRight = new PointF(bounds.right, bounds.bottom);
        PointF bottomLeft = new PointF(bounds.left, bounds.bottom);

        // LEFT
        verticesCreated[0] = ShapeUtils.midpoint(upperLeft, bottomLeft);

        verticesCreated[1] = new PointF(bounds.left, bounds.top
                + ((1.0f / 2.0f) * bounds.height() * 0.44808495F));
        verticesCreated[2] = new PointF(bounds.left
                + ((1.0f / 2.0f) * bounds.width() * 0.44808495F), bounds.top);

        verticesCreated[3] = ShapeUtils.midpoint(upperLeft, upperRight);

        // Upper right
        verticesCreated[4] = new PointF(bounds.right
                - ((1.0f / 2.0f) * bounds.width() * 0.44808495F), bounds.top);
        verticesCreated[5] = new PointF(bounds.right, bounds.top
                + ((1.0f / 2.0f) * bounds.height() * 0.44808495F));

        // Right center（右区域中心点）
        verticesCreated[6] = ShapeUtils.midpoint(upperRight, bottomRight);

        //该点是左标点与右标点的中点，采用该中点画直线及确定圆心
        verticesCreated[7] = ShapeUtils.midpoint(verticesCreated[0],
                verticesCreated[6]);

        return verticesCreated;
    }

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
        // Two arcs run from the left midpoint over the top midpoint to the right midpoint.
        path.cubicTo(
                vertices[1].x,
                vertices[1].y,
                vertices[2].x,
                vertices[2].y,
                vertices[3].x,
                vertices[3].y);
        canvas.drawPath(path, paint.getPaint());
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

        //画直线
        path.moveTo(vertices[6].x,
                vertices[6].y);
        // The straight part goes from the right midpoint through vertex 7 back to vertex 0,
        // closing the outline along the middle of the bounds.
        path.lineTo(vertices[7].x,
                vertices[7].y);
        path.lineTo(vertices[0].x,
                vertices[0].y);
        canvas.drawPath(path, paint.getPaint());

        // Unlike in Circle, the dot uses vertex 7, so it follows the stored points rather than
        // getBounds.
        drawCenterDot(canvas, paint, vertices[7]);
    }

    private void drawCenterDot(Canvas canvas, ShapePaint paint, PointF centerPoint) {
        paint.applyThickFill();
        canvas.drawCircle(centerPoint.x, centerPoint.y, 5, paint.getPaint());

    }


    @Override
    protected void drawVertexHandles(Canvas canvas, ShapePaint paint) {
    }

}
