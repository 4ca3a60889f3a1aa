/*
 * Defines a diamond whose four points are the left, top, right and bottom edge midpoints of the
 * rect. Float division keeps odd sizes exact, so a rect from x 0 to 101 puts the top point at x =
 * 50.5.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class Diamond extends Shape {

    public Diamond(int x, int y) {
        super(x, y);
    }

    public Diamond(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] vertices = new PointF[4];
        vertices[0] = new PointF(rect.left, rect.top + 1.0f * rect.height() / 2);
        vertices[1] = new PointF(rect.left + 1.0f * rect.width() / 2, rect.top);
        vertices[2] = new PointF(rect.right, rect.top + 1.0f * rect.height() / 2);
        vertices[3] = new PointF(rect.left + 1.0f * rect.width() / 2, rect.bottom);
        return vertices;
    }
}
