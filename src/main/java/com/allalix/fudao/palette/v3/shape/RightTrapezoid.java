/*
 * Defines a trapezoid with a vertical left side: the top edge stops a quarter of the width short
 * of the right, and the bottom spans the full width. With left 0 and width 100, the top runs from
 * 0 to 75.
 */
package com.allalix.fudao.palette.v3.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class RightTrapezoid extends Shape {

    public RightTrapezoid(int x, int y) {
        super(x, y);
    }

    public RightTrapezoid(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] vertices = new PointF[4];
        float range = 1.0f * rect.width() / 4;
        vertices[0] = new PointF(rect.left, rect.top);
        vertices[1] = new PointF(rect.right - range, rect.top);
        vertices[2] = new PointF(rect.right, rect.bottom);
        vertices[3] = new PointF(rect.left, rect.bottom);
        return vertices;
    }

}
