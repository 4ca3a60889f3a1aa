/*
 * A triangle with its apex at the top-edge midpoint and its base on the bottom edge, ordered apex,
 * bottom right, bottom left; bounds 0,0,100,100 give (50,0), (100,100) and (0,100).
 */
package com.allalix.fudao.palette.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class EquilateralTriangle extends Shape {

    public EquilateralTriangle(int left, int top) {
        super(left, top);
    }

    public EquilateralTriangle(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        PointF[] vertices = new PointF[3];
        vertices[0] = new PointF(bounds.left
                + ((1.0f / 2.0f) * bounds.width()), bounds.top);
        vertices[1] = new PointF(bounds.right, bounds.bottom);
        vertices[2] = new PointF(bounds.left, bounds.bottom);
        return vertices;
    }
}
