/*
 * Defines a trapezoid whose top edge is inset by a quarter of the width on both sides while the
 * bottom spans the full rect. With left 0 and width 100, the top runs from x = 25 to x = 75.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class IsoscelesTrapezoid extends Shape {

    public IsoscelesTrapezoid(int x, int y) {
        super(x, y);
    }

    public IsoscelesTrapezoid(Rect bounds) {
        super(bounds);
    }


    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] vertices = new PointF[4];
        float range = 1.0f * rect.width() / 4;
        vertices[0] = new PointF(rect.left + range, rect.top);
        vertices[1] = new PointF(rect.right - range, rect.top);
        vertices[2] = new PointF(rect.right, rect.bottom);
        vertices[3] = new PointF(rect.left, rect.bottom);
        return vertices;
    }
}
