package com.allalix.fudao.palette.v3.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * The right triangle of the classroom's shape list: the right angle sits at the bounds' bottom left corner.
 */
public class RightTriangle extends Shape {

    public RightTriangle(int x, int y) {
        super(x, y);
    }

    public RightTriangle(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] vertices = new PointF[3];
        vertices[0] = new PointF(rect.left, rect.top);
        vertices[1] = new PointF(rect.right, rect.bottom);
        vertices[2] = new PointF(rect.left, rect.bottom);
        return vertices;
    }
}
