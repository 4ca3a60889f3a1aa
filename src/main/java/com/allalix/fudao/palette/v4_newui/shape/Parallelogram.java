package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 平行四边形
 */
public class Parallelogram extends Shape {

    public Parallelogram(Rect bounds) {
        super(bounds);
    }

    public Parallelogram(int x, int y) {
        super(x, y);
    }

    /**
     * The top edge is shifted right and the bottom edge left by a quarter of the width. For width
     * 100 the top spans 25–100 and the bottom 0–75.
     */
    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[4];
        float offset = bounds.width() * 1.0f / 4.0f;
        points[0] = new PointF(bounds.left + offset, bounds.top);
        points[1] = new PointF(bounds.right, bounds.top);
        points[2] = new PointF(bounds.right - offset, bounds.bottom);
        points[3] = new PointF(bounds.left, bounds.bottom);
        return points;
    }
}
