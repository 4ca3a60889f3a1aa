/*
 * Builds a rhombus whose four vertices are the midpoints of the left, top, right and bottom edges
 * of the bounds, in that order.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 菱形
 */
public class Diamond extends Shape {

    public Diamond(Rect bounds) {
        super(bounds);
    }

    public Diamond(int x, int y) {
        super(x, y);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[4];
        // For bounds (0, 0, 100, 60) the vertices are (0, 30), (50, 0), (100, 30) and (50, 60).
        points[0] = new PointF(bounds.left, bounds.top + bounds.height() * 1.0f / 2.0f);
        points[1] = new PointF(bounds.left + bounds.width() * 1.0f / 2.0f, bounds.top);
        points[2] = new PointF(bounds.right, bounds.top + bounds.height() * 1.0f / 2.0f);
        points[3] = new PointF(bounds.left + bounds.width() * 1.0f / 2.0f, bounds.bottom);
        return points;
    }
}
