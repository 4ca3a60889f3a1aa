package com.allalix.fudao.palette.v3.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * The rectangle of the classroom's shape list: its four corners are the bounds' corners.
 */
public class Rectangle extends Shape {

    public Rectangle(int x, int y) {
        super(x, y);
    }

    public Rectangle(Rect bounds) {
        super(bounds);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] vertices = new PointF[4];
        vertices[0] = new PointF(rect.left, rect.top);
        vertices[1] = new PointF(rect.right, rect.top);
        vertices[2] = new PointF(rect.right, rect.bottom);
        vertices[3] = new PointF(rect.left, rect.bottom);
        return vertices;
    }
}
