/*
 * Builds a right trapezoid from its bounds: the left side is vertical along the left edge, and the
 * top edge stops a quarter of the width short of the right, so the right side slants.
 */
package com.allalix.fudao.palette.v4.shape;

import android.graphics.PointF;
import android.graphics.Rect;

public class RightTrapezoid extends Shape {

    public RightTrapezoid(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public RightTrapezoid(Rect startingBounds) {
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
        // For width 100 the top edge runs from 0 to 75 while the bottom spans 0 to 100.
        float offset = bounds.width() * 1f / 4;
        pointFs[0] = new PointF(bounds.left, bounds.top);
        pointFs[1] = new PointF(bounds.right - offset, bounds.top);
        pointFs[2] = new PointF(bounds.right, bounds.bottom);
        pointFs[3] = new PointF(bounds.left, bounds.bottom);
        return pointFs;
    }
}
