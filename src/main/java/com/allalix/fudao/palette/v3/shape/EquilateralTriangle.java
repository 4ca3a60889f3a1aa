/*
 * Defines a triangle with its apex at the top center and its base along the bottom edge. For a (0,
 * 0, 100, 60) rect the points are (50, 0), (100, 60) and (0, 60).
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class EquilateralTriangle extends Shape {

    public EquilateralTriangle(int x, int y) {
        super(x, y);
    }

    public EquilateralTriangle(Rect bounds) {
        super(bounds);
    }


    @Override
    PointF[] createVertices(Rect rect) {

        PointF[] vertices = new PointF[3];
        vertices[0] = new PointF(rect.left + 1.0f * rect.width() / 2, rect.top);
        vertices[1] = new PointF(rect.right, rect.bottom);
        vertices[2] = new PointF(rect.left, rect.bottom);
        return vertices;
    }
}
