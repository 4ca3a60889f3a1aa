/*
 * Builds a trapezoid from its bounds: the bottom edge is the full width, and the top edge is inset
 * by a quarter of the width on each side, making the slanted sides mirror each other.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class IsoscelesTrapezoid extends Shape {

    public IsoscelesTrapezoid(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public IsoscelesTrapezoid(Rect startingBounds) {
        super(startingBounds);
    }

    @Override
    PointF[] createPoints(Rect bounds) {
        // Points: {
        //   0: top left
        //   1: top right
        //   2: bottom right
        //   3: bottom left
        // }
        PointF[] pointFs = new PointF[4];
        // For width 100 the offset is 25, giving a top edge from x = 25 to x = 75 and a bottom
        // edge from 0 to 100.
        float offset = bounds.width() * 1f / 4;
        pointFs[0] = new PointF(bounds.left + offset, bounds.top);
        pointFs[1] = new PointF(bounds.right - offset, bounds.top);
        pointFs[2] = new PointF(bounds.right, bounds.bottom);
        pointFs[3] = new PointF(bounds.left, bounds.bottom);
        return pointFs;
    }
}
