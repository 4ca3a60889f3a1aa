/*
 * A trapezoid with a vertical left side and a top edge that stops a quarter of the width short of
 * the right, clockwise from top left; bounds 0,0,100,50 give (0,0), (75,0), (100,50) and (0,50).
 */
package com.allalix.fudao.palette.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class RightTrapezoid extends Shape {

    public RightTrapezoid(int left, int top) {
        super(left, top);
    }

    public RightTrapezoid(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        PointF[] vertices = new PointF[4];
        vertices[0] = new PointF(bounds.left, bounds.top);
        vertices[1] = new PointF(bounds.right
                - ((1.0f / 4.0f) * bounds.width()), bounds.top);
        vertices[2] = new PointF(bounds.right, bounds.bottom);
        vertices[3] = new PointF(bounds.left, bounds.bottom);
        return vertices;
    }
}
