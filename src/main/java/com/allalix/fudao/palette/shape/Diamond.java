/*
 * A diamond whose corners are the midpoints of the bounds' edges, ordered left, top, right,
 * bottom; with bounds 0,0,100,60 they are (0,30), (50,0), (100,30) and (50,60).
 */
package com.allalix.fudao.palette.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class Diamond extends Shape {

    public Diamond(int left, int top) {
        super(left, top);
    }

    public Diamond(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        PointF[] vertices = new PointF[4];
        vertices[0] = new PointF(bounds.left, bounds.top
                + ((1.0f / 2.0f) * bounds.height()));
        vertices[1] = new PointF(bounds.left
                + ((1.0f / 2.0f) * bounds.width()), bounds.top);
        vertices[2] = new PointF(bounds.right, bounds.top
                + ((1.0f / 2.0f) * bounds.height()));
        vertices[3] = new PointF(bounds.left
                + ((1.0f / 2.0f) * bounds.width()), bounds.bottom);
        return vertices;
    }
}
