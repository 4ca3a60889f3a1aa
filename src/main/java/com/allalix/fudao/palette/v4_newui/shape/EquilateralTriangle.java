/*
 * Builds a triangle with its apex at the middle of the top edge and its base along the bottom
 * edge.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 等边三角形
 */
public class EquilateralTriangle extends Shape {

    public EquilateralTriangle(Rect bounds) {
        super(bounds);
    }

    public EquilateralTriangle(int x, int y) {
        super(x, y);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[3];
        // The vertices follow the bounds, so the sides are equal only when the height is about
        // 0.866 of the width.
        points[0] = new PointF(bounds.left + bounds.width() * 1.0f / 2.0f, bounds.top);
        points[1] = new PointF(bounds.right, bounds.bottom);
        points[2] = new PointF(bounds.left, bounds.bottom);
        return points;
    }
}
