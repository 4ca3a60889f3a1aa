/*
 * Supplies a diamond whose four corners are the rect's edge midpoints, listed left, top, right,
 * bottom; everything else comes from Shape.
 */
package com.allalix.fudao.palette.v1.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class Diamond extends Shape {

    public Diamond(int width, int height) {
        super(width, height);
    }

    public Diamond(Rect rect) {
        super(rect);
    }

    @Override
    PointF[] createVertices(Rect rect) {
        PointF[] pointFs = new PointF[4];
        // For a 100×60 rect at the origin the corners are (0,30), (50,0), (100,30) and (50,60).
        pointFs[0] = new PointF(rect.left, rect.top + 1f * rect.height() / 2);
        pointFs[1] = new PointF(rect.left + 1f * rect.width() / 2, rect.top);
        pointFs[2] = new PointF(rect.right, rect.top + 1f * rect.height() / 2);
        pointFs[3] = new PointF(rect.left + 1f * rect.width() / 2, rect.bottom);
        return pointFs;
    }
}
