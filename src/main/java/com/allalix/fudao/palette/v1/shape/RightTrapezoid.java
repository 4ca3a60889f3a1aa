/*
 * Supplies a trapezoid with a vertical left side: the top edge stops a quarter width short of the
 * right edge, and the bottom spans the full width.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class RightTrapezoid extends Shape {

    public RightTrapezoid(int width, int height) {
        super(width, height);
    }

    public RightTrapezoid(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[4];
        // For a 100-wide rect at left 0, the top ends at 75.
        float diff = 1f * rect.width() / 4;
        pointFs[0] = new PointF(rect.left, rect.top);
        pointFs[1] = new PointF(rect.right - diff, rect.top);
        pointFs[2] = new PointF(rect.right, rect.bottom);
        pointFs[3] = new PointF(rect.left, rect.bottom);
        return pointFs;
    }
}
