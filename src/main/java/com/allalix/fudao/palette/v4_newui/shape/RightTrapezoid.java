package com.allalix.fudao.palette.v4_newui.shape;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 直角梯形
 */
public class RightTrapezoid extends Shape {

    public RightTrapezoid(Rect bounds) {
        super(bounds);
    }

    public RightTrapezoid(int x, int y) {
        super(x, y);
    }

    /**
     * The left side stays vertical; only the top right corner is pulled in by a quarter of the
     * width.
     */
    @Override
    PointF[] createPoints(Rect bounds) {
        PointF[] points = new PointF[4];
        float offset = bounds.width() * 1.0f / 4.0f;
        points[0] = new PointF(bounds.left, bounds.top);
        points[1] = new PointF(bounds.right - offset, bounds.top);
        points[2] = new PointF(bounds.right, bounds.bottom);
        points[3] = new PointF(bounds.left, bounds.bottom);
        return points;
    }
}
