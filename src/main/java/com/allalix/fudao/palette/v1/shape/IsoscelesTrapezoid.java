/*
 * Supplies a trapezoid whose top edge is inset by a quarter of the width on both sides while the
 * bottom edge spans the full width.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class IsoscelesTrapezoid extends Shape {

    public IsoscelesTrapezoid(int width, int height) {
        super(width, height);
    }

    public IsoscelesTrapezoid(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[4];
        // For a 100-wide rect at left 0, the top runs from 25 to 75 and the bottom from 0 to 100.
        float diff = 1f * rect.width() / 4;
        pointFs[0] = new PointF(rect.left + diff, rect.top);
        pointFs[1] = new PointF(rect.right - diff, rect.top);
        pointFs[2] = new PointF(rect.right, rect.bottom);
        pointFs[3] = new PointF(rect.left, rect.bottom);
        return pointFs;
    }
}
