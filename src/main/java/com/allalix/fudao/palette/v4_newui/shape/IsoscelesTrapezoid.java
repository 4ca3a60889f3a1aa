/*
 * Builds a trapezoid whose top edge is inset by a quarter of the width on each side and whose
 * bottom edge spans the full bounds.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 等腰梯形
 */
public class IsoscelesTrapezoid extends Shape {

    public IsoscelesTrapezoid(Rect bounds) {
        super(bounds);
    }

    public IsoscelesTrapezoid(int x, int y) {
        super(x, y);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[4];
        // For width 100 the top runs from left + 25 to right - 25, half the length of the bottom.
        float offset = bounds.width() * 1.0f / 4.0f;
        points[0] = new PointF(bounds.left + offset, bounds.top);
        points[1] = new PointF(bounds.right - offset, bounds.top);
        points[2] = new PointF(bounds.right, bounds.bottom);
        points[3] = new PointF(bounds.left, bounds.bottom);
        return points;
    }
}
