/*
 * A parallelogram slanted by a quarter of the width: the top edge starts a quarter in from the
 * left, and the bottom edge ends a quarter in from the right. Bounds 0,0,100,50 give (25,0),
 * (100,0), (75,50) and (0,50).
 */
package com.allalix.fudao.palette.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class Parallelogram extends Shape {

    public Parallelogram(int left, int top) {
        super(left, top);
    }

    public Parallelogram(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect bounds) {

        PointF[] vertices = new PointF[4];
        vertices[0] = new PointF(bounds.left
                + ((1.0f / 4.0f) * bounds.width()), bounds.top);
        vertices[1] = new PointF(bounds.right, bounds.top);
        vertices[2] = new PointF(bounds.right
                - ((1.0f / 4.0f) * bounds.width()), bounds.bottom);
        vertices[3] = new PointF(bounds.left, bounds.bottom);
        return vertices;
    }
}
