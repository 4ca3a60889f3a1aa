/*
 * Defines a parallelogram whose top and bottom edges are each three quarters of the width, offset
 * by a quarter. With left 0 and width 80, the top runs from x = 20 to 80 and the bottom from 0 to
 * 60.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class Parallelogram extends Shape {

    public Parallelogram(int x, int y) {
        super(x, y);
    }

    public Parallelogram(Rect bounds) {
        super(bounds);
    }


    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] vertices = new PointF[4];
        float range = 1.0f * rect.width() / 4;
        vertices[0] = new PointF(rect.left + range, rect.top);
        vertices[1] = new PointF(rect.right, rect.top);
        vertices[2] = new PointF(rect.right - range, rect.bottom);
        vertices[3] = new PointF(rect.left, rect.bottom);
        return vertices;
    }
}
