/*
 * A trapezoid whose top edge is inset by a quarter of the width on each side and whose bottom
 * spans the full width, ordered clockwise from top left; bounds 0,0,100,50 give (25,0), (75,0),
 * (100,50) and (0,50).
 */
package com.allalix.fudao.palette.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class IsoscelesTrapezoid extends Shape {

    public IsoscelesTrapezoid(int left, int top) {
        super(left, top);
    }

    public IsoscelesTrapezoid(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        PointF[] vertices = new PointF[4];
        vertices[0] = new PointF(bounds.left
                + ((1.0f / 4.0f) * bounds.width()), bounds.top);
        vertices[1] = new PointF(bounds.right
                - ((1.0f / 4.0f) * bounds.width()), bounds.top);
        vertices[2] = new PointF(bounds.right, bounds.bottom);
        vertices[3] = new PointF(bounds.left, bounds.bottom);
        return vertices;
    }
}
