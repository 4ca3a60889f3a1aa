/*
 * Supplies a triangle fitted to the rect, with the apex at the top edge midpoint and the base
 * along the bottom edge, listed apex, bottom right, bottom left.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class EquilateralTriangle extends Shape {

    public EquilateralTriangle(int width, int height) {
        super(width, height);
    }

    public EquilateralTriangle(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[3];
        pointFs[0] = new PointF(rect.left + 1f * rect.width() / 2, rect.top);
        pointFs[1] = new PointF(rect.right, rect.bottom);
        pointFs[2] = new PointF(rect.left, rect.bottom);
        return pointFs;
    }
}
